/*
 * Shows radio stations that match one artist. onCreate reads the artist name, URL postfix and
 * keyword, then asks the Shoutcast now-playing endpoint for stations. Its callback stores the
 * result in tuneInResult and builds the StationAdapter through setupStationList. onActivityCreated
 * binds the views and loads Last.fm artist images into the header. It also wires the toolbar menu,
 * search filtering and theme colours, then calls setupStationList itself. Sorting reaches
 * handleAction through a local broadcast. onResume and onActivityCreated share an interstitial-ad
 * visit counter kept in PrefsManager.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivora.rangers.offline.custom.widgets.FastScroller;
import com.mivora.rangers.offline.lastfmapi.LastFmClient;
import com.mivora.rangers.offline.lastfmapi.callbacks.ArtistInfoListener;
import com.mivora.rangers.offline.lastfmapi.models.LastFmArtist;
import com.mivora.rangers.offline.lastfmapi.models.ArtistQuery;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.Comparator;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.StationAdapter;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StationListLoader;

/**
 * databaseHelper, radioService, darkTheme, openSettings, showShutdownDialog and attachSearchClick
 * are used here without being declared, so they come from HomeFragment or its supertypes.
 */
public class ArtistBasedStationFragment extends HomeFragment {

	private Context context;
	private ProgressBar progressBar;
	private RecyclerView recyclerView;
	private TuneInBase tuneInResult;
	private StationAdapter adapter;
	private TextView noDataView, searchOnlineView;
	private GridLayoutManager layoutManager;
	private KenBurnsView kenBurnsView;
	private SearchView searchView;
	/**
	 * artistName becomes the toolbar title and the Last.fm query. artistUrlPostfix is only
	 * normalised and saved in this class.
	 */
	private String artistName = "", artistUrlPostfix;
	/**
	 * When non-empty, the keyword replaces artistName as the Shoutcast search term.
	 */
	private String artistKeyword = "";
	/**
	 * Set once the station callback has run, and saved with the state, so a recreated view does
	 * not show the spinner again.
	 */
	private boolean progressBarHidden = false;
	private InterstitialAd interstitialAd;
	/**
	 * Kept so refreshLayout can remove the decoration it added last time before adding a new one;
	 * otherwise spacing would stack on each toggle.
	 */
	private BaseFragment.SpacingItemDecoration itemDecoration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getContext();
		Bundle bundle;
		// Saved state is read first because onSaveInstanceState writes the same keys; the fragment
		// arguments are only used on a first creation.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = getArguments();
		}
		artistName = bundle.getString("artistName");
		artistUrlPostfix = bundle.getString("artistUrlPostfix");
		artistKeyword = bundle.getString("artist_keyword");
		// Spaces become underscores and the text is lower-cased, e.g. "Daft Punk" gives
		// "daft_punk".
		artistUrlPostfix = artistUrlPostfix.replace(" ", "_").toLowerCase();
		// The search term falls back to artistName when artist_keyword is null or empty.
		String value = artistName;
		if (artistKeyword != null && !artistKeyword.isEmpty()) {
			value = artistKeyword;
		}
		// The term is URL-encoded into the ct parameter, e.g. "Daft Punk" is sent as
		// "Daft%20Punk". The result arrives later in onStationResult.
		new StationListLoader<>(context, "http://api.shoutcast.com/station/nowplaying?k=YOUR_SHOUTCAST_API_KEY&ct="
				+ Uri.encode(value) + "&f=xml", 1, new ResultListenerAdapter() {

			@Override
			public void onStationResult(int resultCode, String message, TuneInBase radioStations) {
				super.onError(resultCode, message);
				try {
					// The spinner is hidden for every result code; only 0 (error toast) and 1
					// (stations) get further handling.
					progressBarHidden = true;
					progressBar.setVisibility(View.GONE);
					switch (resultCode) {
						case 0:
							Toast.makeText(
									context.getApplicationContext(),
									getString(R.string.fetching_station_error), Toast.LENGTH_LONG).show();
							break;
						case 1:
							tuneInResult = radioStations;
							// An empty or null result shows a toast and leaves the adapter
							// unbuilt.
							if (tuneInResult != null
									&& !tuneInResult.getStationsList().isEmpty()) {
								setupStationList();
							} else {
								Toast.makeText(context.getApplicationContext(),
										R.string.noStationFound, Toast.LENGTH_LONG).show();
							}
							break;
					}
				} catch (Exception e) {
					// Any exception in this handler, including one from a view not yet bound, is
					// only logged.
					Log.e("ArtistStationListFrag", e.getMessage());
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.artist_fragment, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read in onCreate; hideProgressBar is read back in
		// onActivityCreated.
		outState.putString("artistName", artistName);
		outState.putString("artistUrlPostfix", artistUrlPostfix);
		outState.putString("artist_keyword", artistKeyword);
		outState.putBoolean("hideProgressBar", progressBarHidden);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// If resume throws, the outer catch also skips all of the ad logic below.
			kenBurnsView.resume();
			try {
				if (!PrefsManager.getInstance(context).getIsRemoveAds()) {
					// An interstitial is only requested while the counter is 0 and remove-ads is
					// off. The counter cycle is traced in onActivityCreated.
					if (PrefsManager.getInstance(context).getLastInterstitialShownCounter() == 0) {
						// The null check builds the ad at most once for each fragment instance,
						// even across repeated resumes.
						if (interstitialAd == null) {
							interstitialAd = new InterstitialAd(context);
							interstitialAd.setAdUnitId(getString(R.string.artist_page_adUnitIdInterstitial));
							AdRequest adRequest = new AdRequest.Builder().build();
							interstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									// Remove-ads is read again because loading is asynchronous and
									// the preference may have changed since the request.
									if (interstitialAd != null && !PrefsManager.getInstance(context).getIsRemoveAds()) {
										interstitialAd.show();
										// Showing moves the counter from 0 to 1, so later resumes
										// do not load another ad until onActivityCreated resets
										// it.
										incrementVisitCount();
									}
								}
							});
							interstitialAd.loadAd(adRequest);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		try {
			// Analytics failures are ignored so they cannot break resuming.
			RadioApplication.getInstance().trackScreen("ArtistStationListFragment");
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearState();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			kenBurnsView.pause();
		} catch (Exception e) {
		}
	}

	private void clearState() {
	}

	/**
	 * Called from the station callback and again from onActivityCreated. With no stations it only
	 * reveals noDataView. Otherwise it builds a fresh adapter, attaches it through refreshLayout
	 * and installs the click handling.
	 */
	private void setupStationList() {
		if (tuneInResult == null || tuneInResult.getStationsList().isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		try {
			noDataView.setVisibility(View.GONE);
			adapter = new StationAdapter(context, tuneInResult, getResources().getColor(R.color
					.colorItemHomeScreenBgTop500),
					getResources().getColor(R.color.colorItemHomeScreenCategoryTop500));
			// refreshLayout picks the layout manager and spacing for the current display mode
			// before it sets this adapter.
			refreshLayout();
			adapter.setOnStationClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(RecyclerView.Adapter adapter, int position, View view, TuneInBase tuneInBase) {
					// A click on an ImageView inside the item opens the station info dialog; a
					// click on any other view plays the station.
					if (view instanceof ImageView) {
						Bundle bundle = new Bundle();
						bundle.putString("stationName", tuneInBase.getStationsList().get(position).getStationName());
						bundle.putString("stationId", tuneInBase.getStationsList().get(position).getStationId());
						// The tune URL joins the Shoutcast host, the base playlist path from the
						// result, "?id=" and the station id.
						bundle.putString("stationTuneUrl", "http://yp.shoutcast.com" + tuneInBase
								.getBasePls() + "?id=" + tuneInBase.getStationsList().get(position).getStationId());
						bundle.putString("stationBr", tuneInBase.getStationsList().get(position).getBitrate());
						bundle.putString("stationGenre", tuneInBase.getStationsList().get(position).getGenre());
						bundle.putString("stationLc", tuneInBase.getStationsList().get(position).getLc());
						bundle.putString("stationImageUrl", tuneInBase.getStationsList().get(position).getLogoUrl());
						bundle.putString("stationAudioFormat", tuneInBase.getStationsList().get(position)
								.getAudioFormat());
						bundle.putString("stationCt", tuneInBase.getStationsList().get(position).getCt());
						StationInfoDialogFragment stationInfoDialogFragment = new StationInfoDialogFragment();
						stationInfoDialogFragment.setArguments(bundle);
						stationInfoDialogFragment.show(getFragmentManager(), "stationInfoDialogFragment");
						try {
							RadioApplication.getInstance().trackEvent("ArtistStationListFragment", "Action",
									"event_show_station_info_dialog_artist");
						} catch (Exception e) {
						}
					} else {
						// Playback first records the station as recent. It then broadcasts empty
						// song and artist fields with updateTitle 1, and passes the whole result
						// plus the position to radioService.
						databaseHelper.saveRecentStation(tuneInBase.getStationsList().get(position));
						Intent updateTitle = new Intent("radio.pps.broadcast.update.song.title.playPause");
						updateTitle.putExtra("updateTitle", 1);
						updateTitle.putExtra("songName", "");
						updateTitle.putExtra("songArtist", "");
						// This is a global broadcast through the Context, unlike the local
						// broadcast used for sorting.
						context.sendBroadcast(updateTitle);
						try {
							radioService.playStation(tuneInBase, position);
							RadioApplication.getInstance().trackEvent("ArtistStationListFragment", "Action",
									"event_play_station_artist");
						} catch (Exception e) {
							e.printStackTrace();
							// A playback failure is shown to the user as the exception's class
							// name and message.
							Toast.makeText(context.getApplicationContext(), e.getClass().getName() + " " + e
									.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} catch (java.lang.IllegalStateException ex) {

		}
	}

	@Override
	public void refreshLayout() {
		// The mode is persisted on every call, so a toggle survives restarts.
		PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
		switch (RadioApplication.displayMode) {
			case GRID:
				// Grid uses 3 columns. List mode below reuses GridLayoutManager with 1 column, so
				// layoutManager keeps a single type.
				layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false); //GRIDLAYOUT
				recyclerView.setLayoutManager(layoutManager);
				break;
			case LIST:
				layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
				break;
		}
		// The spacing added before is removed, so list mode has none and grid mode one.
		if (itemDecoration != null) {
			recyclerView.removeItemDecoration(itemDecoration);
		}
		// Modes are compared by their numeric values.
		if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
			int largePadding = getActivity().getResources().getDimensionPixelSize(R.dimen
					.spacing_card_album_grid);
			itemDecoration = new BaseFragment.SpacingItemDecoration(largePadding);
			recyclerView.addItemDecoration(itemDecoration);
		}
		// With no station result yet, adapter is still null here, so a mode toggle before loading
		// only changes the layout.
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void handleAction(final int sortType) {
		super.handleAction(sortType);
		try {
			Collections.sort(tuneInResult.getStationsList(), new Comparator<Station>() {
				public int compare(Station s1, Station s2) {
					switch (sortType) {
						case R.id.action_sort_atoz:
							return s1.getStationName().compareTo(s2.getStationName());
						case R.id.action_sort_ztoa:
							return s2.getStationName().compareTo(s1.getStationName());
						case R.id.action_sort_listeners_desc:
							// Listener counts are parsed as integers, so "120" sorts above "95" in
							// descending order. A plain string comparison would put "95" first.
							return Integer.valueOf(s2.getLc()).compareTo(Integer.valueOf(s1.getLc()));
						case R.id.action_sort_listeners_asc:
							return Integer.valueOf(s1.getLc()).compareTo(Integer.valueOf(s2.getLc()));
						case R.id.action_sort_bitrate_desc:
							return Integer.valueOf(s2.getBitrate()).compareTo(Integer.valueOf(s1.getBitrate()));
						case R.id.action_sort_bitrate_asc:
							return Integer.valueOf(s1.getBitrate()).compareTo(Integer.valueOf(s2.getBitrate()));
						default:
							// An unknown id makes every pair equal; Collections.sort is stable, so
							// the order stays unchanged.
							return 0;
					}
				}
			});
			adapter.setStations(tuneInResult);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	/**
	 * Reads the shared counter and stores it plus one, e.g. 0 becomes 1.
	 */
	private void incrementVisitCount() {
		int lastInterstitialShownCounter = PrefsManager.getInstance(context).getLastInterstitialShownCounter();
		PrefsManager.getInstance(context).setLastInterstitialShownCounter(++lastInterstitialShownCounter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context == null) {
			// Covers the case where getContext returned null when onCreate ran.
			context = getContext();
		}
		if (savedInstanceState != null) {
			// Restoring the flag keeps the spinner hidden for a result that had already arrived
			// before recreation.
			progressBarHidden = savedInstanceState.getBoolean("hideProgressBar");
		}
		searchOnlineView = (TextView) getView().findViewById(R.id.search_online);
		noDataView = (TextView) getView().findViewById(R.id.no_data_found);
		kenBurnsView = (KenBurnsView) getView().findViewById(R.id.htab_header);
		// The Last.fm lookup uses artistName, not the keyword used for the station search.
		LastFmClient.getInstance(context).getArtistInfo(new ArtistQuery(artistName), new ArtistInfoListener() {
			@Override
			public void onArtistInfoLoaded(final LastFmArtist artist) {
				if (artist != null) {
					// Show the smaller image first, then fade in the larger one once it is loaded
					ImageLoader.getInstance().displayImage(artist.images.get(2).url, kenBurnsView,
									new DisplayImageOptions.Builder().cacheInMemory
											(true).cacheOnDisk
											(true).build(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											// The image at index 4 is only requested after the
											// index-2 image has loaded, and fades in over 2000 ms.
											// If the first load fails, neither image is shown.
											ImageLoader.getInstance().displayImage(artist.images.get(4).url, kenBurnsView,
													new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new
															FadeInBitmapDisplayer(2000)).build(),
													new ImageLoadingListener() {
														@Override
														public void onLoadingStarted(String imageUri, View view) {

														}

														@Override
														public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

														}

														@Override
														public void onLoadingFailed(String imageUri, View
																view, FailReason
																failReason) {

														}

														@Override
														public void onLoadingCancelled(String imageUri, View
																view) {

														}
													});
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
				}
			}

			@Override
			public void onArtistInfoFailed() {
			}
		});
		// The spinner is bound after the Last.fm request starts, and hidden immediately if a
		// result was already handled.
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
		if (progressBarHidden) {
			progressBar.setVisibility(View.GONE);
		}
		ToolbarInitializer toolbarInitializer = new ToolbarInitializer(context, (Toolbar) getView().findViewById(R.id
				.toolbar), artistName);
		toolbarInitializer.setNavigationListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation pops this fragment off the back stack.
				getFragmentManager().popBackStack();
			}
		});
		toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Every branch falls through to return false.
				final int id = item.getItemId();
				switch (id) {
					case R.id.action_settings:
						openSettings();
						break;
					case R.id.action_shutdown:
						try {
							RadioApplication.getInstance().trackEvent("ArtistStationListFragment", "Action",
									"event_shutdown");
						} catch (Exception e) {
						}
						showShutdownDialog();
						break;
					case R.id.action_sleep_timer:
						if (getActivity() != null) {
							SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
						}
						break;
					case R.id.action_list_grid_view:
						// The title set on the item names the mode being left, so the menu always
						// offers the other view. Then refreshLayout applies the new mode.
						if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
							AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
							item.setTitle(AppConstants.listGridMenuTitle);
							RadioApplication.displayMode = ViewType.GRID;
						} else {
							AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
							item.setTitle(AppConstants.listGridMenuTitle);
							RadioApplication.displayMode = ViewType.LIST;
						}
						refreshLayout();
						break;
					case R.id.action_sort_atoz:
					case R.id.action_sort_ztoa:
					case R.id.action_sort_listeners_desc:
					case R.id.action_sort_listeners_asc:
					case R.id.action_sort_bitrate_desc:
					case R.id.action_sort_bitrate_asc:
						// Sorting is requested through a local broadcast rather than by calling
						// handleAction here.
						Intent sortStations = new Intent("com.android.pps.sort.list.broadcast");
						// The id is carried as the "action" extra; handleAction switches on these
						// same ids.
						sortStations.putExtra("action", id);
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sortStations);
						break;
					case R.id.action_favorite:
						UiUtils.replaceFragment(ArtistBasedStationFragment.this, new FavoritesFragment(),
								R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());
						break;
				}
				return false;
			}
		});
		recyclerView = (RecyclerView) getView().findViewById(R.id.rcViewStationList);
		// Fixed size is declared so adapter changes do not trigger a re-measure of the
		// RecyclerView.
		recyclerView.setHasFixedSize(true);
		FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.fastscroller);
		fastScroller.setRecyclerView(recyclerView);
		searchView = (SearchView) getView().findViewById(R.id.searchView1);
		searchView.setQueryHint(getString(R.string.search_station_name));
		// queryListener is a field initialised with the instance, so it exists before this call.
		searchView.setOnQueryTextListener(queryListener);

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus collapses the header app bar while typing, and losing focus expands it
				// again.
				if (hasFocus) {
					((AppBarLayout) getView().findViewById(R.id.htab_appbar)).setExpanded(false, true);
				} else {
					((AppBarLayout) getView().findViewById(R.id.htab_appbar)).setExpanded(true, true);
				}
			}
		});
		// The SearchView's inner text field and icons are looked up by their support-library ids
		// so they can be recoloured for the theme.
		SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView
				.findViewById(R.id.search_src_text);
		AppCompatImageView closeBtn = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
		AppCompatImageView searchIcon = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
		ImageView searchBackground = (ImageView) getView().findViewById(R.id.imageView);
		int linkColor;
		// Dark theme gets white icons and text with a yellow link; light theme gets black icons
		// and text with a blue link.
		if (darkTheme) {
			searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
			closeBtn.setImageResource(R.drawable.ic_close_white_24dp);
			editText.setTextColor(getResources().getColor(R.color.white_alpha87));
			editText.setHintTextColor(getResources().getColor(R.color.white_alpha54));
			searchBackground.setImageResource(R.color.colorWhite);
			linkColor = Color.YELLOW;
			noDataView.setTextColor(getResources().getColor(R.color.white_alpha87));
		} else {
			searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
			closeBtn.setImageResource(R.drawable.ic_close_black_24dp);
			editText.setTextColor(getResources().getColor(R.color.black_alpha87));
			editText.setHintTextColor(getResources().getColor(R.color.black_alpha54));
			searchBackground.setImageResource(R.color.colorBlack);
			noDataView.setTextColor(getResources().getColor(R.color.black_alpha87));
			linkColor = Color.BLUE;
		}
		searchOnlineView.setTextColor(linkColor);
		// The underline flag is OR-ed in so the view's existing paint flags are kept.
		searchOnlineView.setPaintFlags(searchOnlineView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		attachSearchClick(searchOnlineView, searchView);
		// With no result yet this only shows noDataView; with a result it attaches the adapter to
		// the newly bound RecyclerView.
		setupStationList();

		// Advance the interstitial counter while it is between 1 and 5, reset it once it passes 5
		if (PrefsManager.getInstance(getContext()).getLastInterstitialShownCounter() >= 1 && PrefsManager
				.getInstance(getContext())
				.getLastInterstitialShownCounter() <= 5) {
			// Example cycle: the first visit leaves 0, and onResume then shows an ad and sets 1.
			// The next five visits raise the counter 1→2 up to 5→6.
			incrementVisitCount();
		} else if (PrefsManager.getInstance(getContext()).getLastInterstitialShownCounter() > 5) {
			// At 6 the counter returns to 0, so the onResume that follows this method loads an
			// interstitial again.
			PrefsManager.getInstance(getContext()).setLastInterstitialShownCounter(0);
		}
	}

	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit handling to the SearchView default.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {

			// Nothing can be filtered until a station result and an adapter exist.
			if (tuneInResult == null || adapter == null) {
				return false;
			}
			try {
				// The filter publishes its results asynchronously, so the item count is read once
				// it has, rather than right away.
				adapter.getFilter().filter(newText.trim(), new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						// The adapter's own item count is read here rather than the callback
						// count. E.g. a query matching no station hides the list and shows both
						// noDataView and the search-online link.
						if (adapter.getItemCount() == 0) {
							recyclerView.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
							searchOnlineView.setVisibility(View.VISIBLE);
						} else {
							recyclerView.setVisibility(View.VISIBLE);
							searchOnlineView.setVisibility(View.GONE);
							noDataView.setVisibility(View.GONE);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};
}
