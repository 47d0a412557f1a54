/*
 * Base fragment for the home screen lists: it builds TuneInAdapter instances whose click handler
 * either opens a station info dialog, shows a popup for category 7 items, opens a
 * category-specific station fragment, or starts playback, depending on the clicked view and the
 * item's load category. Navigation branches first record the selection with
 * RadioApplication.setSession and then swap a fragment into homeScreenContainer. Playback branches
 * save the station through the inherited databaseHelper, broadcast a title reset and call the
 * inherited radioService. The class also provides a shutdown confirmation dialog, a settings
 * shortcut, theme-dependent background setup and keyboard hiding on pause.
 */
package radio.pps.android.com.radio.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import radio.pps.android.com.radio.HomeScreenActivity;
import radio.pps.android.com.radio.Pojo.Artist_Info;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.Genre;
import radio.pps.android.com.radio.Pojo.Language;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.adapter.TuneInAdapter;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.listeners.StationListener;

/**
 * Subclasses get the shared click routing by creating their adapters through createAdapter or
 * createStationAdapter.
 */
public class HomeFragment extends SortListFragment {

    /**
     * Holds the most recent fragment this class navigated to; it is reassigned on every genre,
     * artist, country or language click.
     */
    protected Fragment currentFragment;

    protected TuneInBase tuneInBase;
    /**
     * Set from the "dark_theme" preference in onActivityCreated, so it is false until that
     * callback has run.
     */
    protected boolean darkTheme;
    /**
     * Passed as the category argument of every trackEvent call in this class.
     */
    private final static String TAG = "f";

    /**
     * Uses a span of 3; subclasses needing a different span call createStationAdapter directly.
     */
    protected TuneInAdapter createAdapter(int loadCategory, TuneInBase tuneInBase) {
        return createStationAdapter(loadCategory, tuneInBase, 3);
    }

    /**
     * The adapter is wired with two listeners before it is returned, so every adapter made here
     * routes clicks through the handler below.
     */
    protected TuneInAdapter createStationAdapter(final int loadCategory, final TuneInBase tuneInBase, int span) {
        TuneInAdapter adapter = new TuneInAdapter(context, loadCategory, tuneInBase, span);

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView.Adapter adapter, final int position, View view, final TuneInBase tuneInBase) {
                // Clicks on an ImageView inside a row never reach the category switch further
                // down; they return after showing info or the popup.
                if(view instanceof ImageView) {
                    // For every category except 7, the image click goes straight to the info
                    // dialog without a popup.
                    if(tuneInBase.getLoadCategory() != 7) {
                        showStationInfo(tuneInBase, position);
                        return;
                    }

                    // The popup is anchored to the clicked image, and its choices act on the same
                    // tuneInBase and position captured by this callback.
                    PopupMenu popupMenu = new PopupMenu(getContext(), view);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_recent_list, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.action_info:
                                    showStationInfo(tuneInBase, position);
                                    // Each tracking call is wrapped so that a failure in analytics
                                    // cannot interrupt the user action that has already happened.
                                    try {
                                        RadioApplication.getInstance().trackEvent(TAG, "Action", "event_show_station_info_recent");
                                    } catch (Exception e) {}
                                    break;
                                case R.id.action_remove_recent:
                                    // The recent entry is matched by name, bitrate and genre of
                                    // the station at this position, so two entries sharing all
                                    // three values cannot be told apart here.
                                    databaseHelper.removeRecentStation(tuneInBase.getStationsList().get(position).getStationName()
                                            , tuneInBase.getStationsList().get(position).getBitrate(), tuneInBase.getStationsList().get(position).getGenre());

                                    ((TuneInAdapter) adapter).updateRange(position, tuneInBase.getStationsList().size());

                                    try {
                                        RadioApplication.getInstance().trackEvent(TAG, "Action", "event_remove_items_home_recent");
                                    } catch (Exception e) {}
                                    break;
                            }
                            return true;
                        }
                    });

                    popupMenu.show();
                    try {
                        RadioApplication.getInstance().trackEvent(TAG, "PopUpMenu", "event_show_popup_menu_home_recent");
                    } catch (Exception e) {}

                    return;
                }
                // Read from the tuneInBase handed to this callback, which shadows the adapter's
                // constructor argument of the same name.
                final int loadCategory = tuneInBase.getLoadCategory();

                // The Handler binds to the thread running this click callback, so the refresh runs
                // there 200 ms later, after the switch below has already started navigation or
                // playback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 200);

                // Categories 2 to 5 open a detail fragment and 1, 6 and 7 start playback; any
                // other value only gets the delayed refresh posted above.
                switch (loadCategory) {
                    case 2:
                        // Returning here when the fragment is detached avoids casting a null
                        // activity in replaceSupportFragment.
                        if (getActivity() == null) return;

                        ((RadioApplication) getContext().getApplicationContext()).setSession(
                                position,
                                loadCategory,
                                tuneInBase.getGenreList().get(position).getGenreName() );

                        // The genre fragment receives only "genreName", the same string stored in
                        // the session.
                        currentFragment = new GenreStationFragment();
                        Bundle genreData = new Bundle();
                        genreData.putString("genreName", tuneInBase.getGenreList().get(position).getGenreName());
                        currentFragment.setArguments(genreData);
                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "genreBasedStationFragment");

                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_genre_home");
                        } catch (Exception e) {}
                        break;

                    case 3:
                        if (getActivity() == null) return;

                        ((RadioApplication) getContext().getApplicationContext()).setSession(
                                position,
                                loadCategory,
                                tuneInBase.getArtistInfoList().get(position).getArtistName() );

                        // Besides the name, the artist fragment gets "artistUrlPostfix", taken
                        // from the artist's image name.
                        currentFragment = new ArtistBasedStationFragment();
                        Bundle artistInfo = new Bundle();
                        artistInfo.putString("artistName", tuneInBase.getArtistInfoList().get(position).getArtistName());
                        artistInfo.putString("artistUrlPostfix", tuneInBase.getArtistInfoList().get(position).getImageName());
                        currentFragment.setArguments(artistInfo);
                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "artistBasedStationFragment");

                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_artist_home");
                        } catch (Exception e) {}
                        break;

                    case 4:
                        if (getActivity() == null) return;

                        // Here the arguments Bundle is built before setSession, but both read the
                        // same country entry, so the order has no effect on the result.
                        currentFragment = new CountryBasedStationFragment();
                        Bundle countryData = new Bundle();
                        countryData.putString("countryName", tuneInBase.getListCountry().get(position).getCountryName());
                        countryData.putString("countryKeyword", tuneInBase.getListCountry().get(position).getKeyword());
                        currentFragment.setArguments(countryData);

                        ((RadioApplication) getContext().getApplicationContext()).setSession(
                                position,
                                loadCategory,
                                tuneInBase.getListCountry().get(position).getCountryName() );
                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "countryBasedStationFragment");

                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_country_home");
                        } catch (Exception e) {}
                        break;

                    case 5:
                        if (getActivity() == null) return;

                        currentFragment = new LanguageBasedStationFragment();
                        Bundle languageData = new Bundle();
                        String languageName = tuneInBase.getListLanguage().get(position).getLanguageName();

                        // The name is remapped before both the Bundle and the session use it:
                        // selecting "bengali" or "Bengali" passes "Bangla" to each.
                        if(languageName.equalsIgnoreCase("Bengali")) {
                            languageName = "Bangla";
                        }

                        languageData.putString("languageName", languageName);
                        currentFragment.setArguments(languageData);

                        ((RadioApplication) getContext().getApplicationContext()).setSession(
                                position,
                                loadCategory,
                                languageName);

                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "languageBasedStationFragment");

                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_language_home");
                        } catch (Exception e) { }
                        break;

                    // These three categories share one playback path and read the station from
                    // getStationsList rather than a category list.
                    case 1:
                    case 6:
                    case 7:
                        ((RadioApplication) getContext().getApplicationContext()).setSession(
                                position,
                                loadCategory,
                                tuneInBase.getStationsList().get(position).getStationName() );

                        // The station is saved to recent history before playback starts, so it is
                        // recorded even if playStation then throws.
                        databaseHelper.saveRecentStation(tuneInBase.getStationsList().get(position));

                        // Sends an update with empty song name and artist, so listeners can clear
                        // the previous title before the new stream reports its own.
                        Intent intent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                        intent.putExtra("updateTitle", 1);
                        intent.putExtra("songName", "");
                        intent.putExtra("songArtist", "");
                        context.sendBroadcast(intent);

                        try{
                            radioService.playStation(tuneInBase, position);
                        } catch(Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_play_station_home " + loadCategory);
                        } catch (Exception e) {}

                        break;
                }
            }
        });

        // The listener only forwards to StationListener's own onStationSelected and adds no
        // behaviour of its own.
        adapter.setDataChangedListener(new StationListener() {
            @Override
            public void onStationSelected(int listType, TuneInBase tuneInBase) {
                super.onStationSelected(listType, tuneInBase);
            }
        });

        return adapter;
    }

    /**
     * Reads every field from getStationsList at the given position and hands them to
     * StationInfoDialogFragment as string extras.
     */
    protected void showStationInfo(final TuneInBase tuneInBase, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("stationName", tuneInBase.getStationsList().get(position).getStationName() );
        bundle.putString("stationId", tuneInBase.getStationsList().get(position).getStationId());
        // The tune URL is the fixed host, then the tuneInBase base playlist path, then "?id=" and
        // the station id.
        bundle.putString("stationTuneUrl", "http://yp.shoutcast.com" + tuneInBase.getBasePls() + "?id=" + tuneInBase.getStationsList().get(position).getStationId());
        bundle.putString("stationBr", tuneInBase.getStationsList().get(position).getBitrate());
        bundle.putString("stationGenre", tuneInBase.getStationsList().get(position).getGenre());
        bundle.putString("stationLc", tuneInBase.getStationsList().get(position).getLc());
        bundle.putString("stationImageUrl", tuneInBase.getStationsList().get(position).getLogoUrl());
        bundle.putString("stationAudioFormat", tuneInBase.getStationsList().get(position).getAudioFormat());
        bundle.putString("stationCt", tuneInBase.getStationsList().get(position).getCt());
        // The dialog needs an activity to show in; when detached it is skipped, but the tracking
        // event below is still sent.
        if(getActivity() != null) {
            StationInfoDialogFragment.showDialog((AppCompatActivity) getActivity(), bundle);
        }

        try {
            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_show_station_info_dialog_home" + tuneInBase.getLoadCategory());
        } catch (Exception e) {}
    }

    /**
     * The shutdown event is tracked when the dialog opens, before the user confirms or cancels.
     */
    protected void showShutdownDialog() {
        try {
            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_shutdown");
        } catch (Exception e) {}

        new MaterialDialog.Builder(getContext())
                .title(R.string.shutdown_title)
                .content(R.string.confirm_message_shutdown)
                .positiveText(R.string.shutdown)
                .negativeText(R.string.md_cancel_label)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent sleepTimerIntent = new Intent();
                        sleepTimerIntent.setAction(AppConstants.sleepTimerAction);
                        // Request code 1610 with flags 0 identifies this PendingIntent, so
                        // repeated shutdowns reuse the same broadcast.
                        PendingIntent sleepTimerPendingIntent = PendingIntent.getBroadcast(context, 1610, sleepTimerIntent, 0);
                        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                        // The trigger time is the current time, so the sleep timer broadcast is
                        // due at once rather than after a delay.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sleepTimerPendingIntent);

                        // CLEAR_TOP removes any activities above an existing HomeScreenActivity
                        // before it is brought forward. Then the current activity is finished. The
                        // launch extras (its genre tab reads "listGenre") are handed on.
                        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                        intent.putExtras(getActivity().getIntent());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();

                        // Dismissal comes last, after the new activity has been started and the
                        // current one finished.
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancelling only closes the dialog; no alarm is set and no activity is
                        // restarted.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Unlike the click handler, which goes through the activity, this swaps in SettingsFragment
     * via this fragment, using the same container.
     */
    protected void openSettings() {
        try {
            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_radio_setting_page");
        } catch (Exception e) {}

        UiUtils.replaceFragment(HomeFragment.this, new SettingsFragment(), R.id.homeScreenContainer, true, "SettingsFragment");
    }

    /**
     * The background is chosen here rather than at construction because getView and the
     * preferences need the attached context.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing preference is read as false, so the light background is the default.
        darkTheme = preferences.getBoolean("dark_theme", false);
        if(darkTheme)
            getView().setBackgroundResource(R.color.window_background_dark);
        else
            getView().setBackgroundResource(R.color.window_background);
    }

    /**
     * Hiding the keyboard on pause stops it staying open over whatever screen replaces this
     * fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
         /*For hiding the soft keyboard*/
        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of this fragment's view with no flags, so the keyboard is hidden
        // whichever view in the window opened it.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
