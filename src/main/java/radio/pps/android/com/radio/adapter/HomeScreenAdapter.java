/*
 * Builds the home screen as a vertical list of titled sections, each holding its own horizontal
 * strip of tiles. The outer adapter binds a section's title and "see all" label, and hands the
 * section's TuneInBase to the strip's inner adapter. The inner adapter reads the base's load
 * category to choose which list to show (stations, genres, artists, countries or languages), which
 * layout to inflate and how to fetch each tile's picture. Pictures are fetched through Universal
 * Image Loader, Glide or a Last.fm lookup, and the tile's initial is shown whenever no picture is
 * available. Clicks go to two listeners that the host sets.
 */
package radio.pps.android.com.radio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.rangers.offline.lastfmapi.LastFmClient;
import com.mivora.rangers.offline.lastfmapi.callbacks.ArtistInfoListener;
import com.mivora.rangers.offline.lastfmapi.models.ArtistQuery;
import com.mivora.rangers.offline.lastfmapi.models.LastFmArtist;
import com.mivora.rangers.offline.utils.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.CustomWidgets.WidgetUtils;
import radio.pps.android.com.radio.Pojo.Artist_Info;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.Genre;
import radio.pps.android.com.radio.Pojo.HomeScreenItem;
import radio.pps.android.com.radio.Pojo.Language;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.SpaceItemDecoration;

/**
 * Outer adapter with one row per HomeScreenItem. Each row owns a nested RecyclerView whose
 * SubItemAdapter is created once per view holder and given new data on every bind.
 */
public class HomeScreenAdapter extends RecyclerView.Adapter {

    // Position of the image taken from the artist's image list
    private static int artistImageIndex = 3;
    /**
     * Held by reference, so the caller must call a notify method after changing this list.
     * getItemCount and bindHomeViewHolder both read it directly.
     */
    private List<HomeScreenItem> items;
    /**
     * Receives clicks on a section's "see all" label. It has no default value, so it must be set
     * before the first such click or the click throws NullPointerException.
     */
    private OnItemClickListener seeAllClickListener;
    /**
     * Shared by every inner SubItemAdapter. It receives taps on a tile's body and on its info
     * button, and must be set before the first tap.
     */
    private OnItemClickListener subItemClickListener;

    /**
     * The list must not be null, because getItemCount calls size() on it straight away.
     */
    public HomeScreenAdapter(List<HomeScreenItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: every section row uses the same layout, and only the inner strips
        // vary by category.
        return createHomeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns HomeScreenViewHolder
        // instances.
        bindHomeViewHolder((HomeScreenViewHolder) holder, position);
    }

    public void setSeeAllClickListener(OnItemClickListener seeAllClickListener) {
        this.seeAllClickListener = seeAllClickListener;
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView can attach the row itself. The holder
     * constructor then wires up the nested horizontal list.
     */
    public HomeScreenViewHolder createHomeViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.home_screen_adapter_item_layout, parent, false);

        return new HomeScreenViewHolder(v);
    }

    /**
     * Rebinds a recycled section row: it passes the new data to the inner adapter first, then sets
     * the header texts and replaces the "see all" click handler.
     */
    public void bindHomeViewHolder(HomeScreenViewHolder holder, int position) {
        // The item is looked up by the holder's current adapter position, not by the position
        // argument. The same index is stored as the "see all" tag.
        final HomeScreenItem item = items.get(holder.getAdapterPosition());

        // setTuneInBase calls notifyDataSetChanged, so the whole strip is rebuilt for the new
        // section even when the holder is recycled.
        holder.subItemAdapter.setTuneInBase(item.getTuneInBase());

        holder.titleText.setText(item.getTitle());
        holder.seeAllText.setText(item.getSeeAll());
        // The click handler reads this tag back as an Integer, so the tag must stay a boxed int.
        holder.seeAllText.setTag(holder.getAdapterPosition());

        // A new listener is set on every bind. It captures this bind's item, so a recycled row
        // reports the section it now shows, not the one it showed before.
        holder.seeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the outer adapter, the section index, the clicked label and that
                // section's TuneInBase, which lets the host open the full list for that category.
                seeAllClickListener.onItemClick(HomeScreenAdapter.this, (Integer) view.getTag(), view, item.getTuneInBase());
            }
        });
    }

    /**
     * Must be called before any tile is tapped, because SubItemAdapter.onClick uses this listener
     * without a null check.
     */
    public void setSubItemClickListener(OnItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    /**
     * Inner horizontal adapter for one section. It is its own click listener for tile bodies and
     * info buttons, and keeps per-bind working state (category, picture URL, initial) in fields
     * rather than in local variables.
     */
    private class SubItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {


        /**
         * Written by each SubItemViewHolder constructor from the "dark_theme" preference, which
         * defaults to false.
         */
        private boolean darkTheme;
        /**
         * Source of every count, view type and bound value. It stays null until setTuneInBase is
         * called, and until then getItemCount returns 0.
         */
        private TuneInBase tuneInBase;
        /**
         * Starts at -1 and is overwritten by getItemCount and createSubItemViewHolder.
         * bindSubItemViewHolder and the holder constructor both branch on the value last written
         * here.
         */
        private int loadCategory = -1;
        /**
         * Written while binding station, genre, country and language tiles, then read further down
         * the same bind to decide between a Glide load and the text initial.
         */
        private String imageUrl;
        /**
         * First character of the current tile's name. It is copied into a local or into
         * labelText's tag before any asynchronous load, because later binds overwrite this field.
         */
        private String initial;
        /**
         * Only categories 1 to 7 update this count. For any other value getItemCount returns
         * whatever was stored last.
         */
        int itemCount = 0;

        /**
         * Filled on each bind from RadioApplication's session id. A tile is drawn as highlighted
         * when its position equals this value and its name matches highlightTitle.
         */
        private int highlightPosition;
        private int sessionPosition;
        private String highlightTitle;


        SubItemAdapter() {
        }

        @Override
        public int getItemCount() {
            // Returns 0 before setTuneInBase has been called, so an empty strip never touches the
            // lists.
            if (tuneInBase == null) return 0;
            // Besides counting, this refreshes loadCategory, which the bind step later switches
            // on. RecyclerView asks for the count before it creates or binds holders.
            loadCategory = tuneInBase.getLoadCategory();
            // Categories 1, 6 and 7 all count stations. For example, a section whose base has 12
            // stations and category 6 shows 12 tiles.
            switch (loadCategory) {
                case 1:
                case 6:
                case 7:
                    ArrayList<Station> list = tuneInBase.getStationsList();
                    itemCount = list.size();
                    break;
                case 2:
                    ArrayList<Genre> genreList = tuneInBase.getGenreList();
                    itemCount = genreList.size();
                    break;
                case 3:
                    List<Artist_Info> listArtist = tuneInBase.getArtistInfoList();
                    itemCount = listArtist.size();
                    break;
                case 4:
                    List<Country> listCountry = tuneInBase.getListCountry();
                    itemCount = listCountry.size();
                    break;
                case 5:
                    List<Language> listLanguage = tuneInBase.getListLanguage();
                    itemCount = listLanguage.size();
                    break;
                default:
                    break;
            }
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // A holder's layout, scale type and info button follow the category it was made for,
            // so a row recycled to another section gets holders of its own category.
            return tuneInBase.getLoadCategory();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSubItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast is valid because createSubItemViewHolder is the only source of holders for
            // this adapter.
            bindSubItemViewHolder((SubItemViewHolder) holder, position);
        }

        @Override
        public void onClick(View view) {
            // The tile body and the info button both route here with the same position tag. The
            // listener can tell them apart by the view it receives.
            subItemClickListener.onItemClick(this, (Integer) view.getTag(), view, tuneInBase);
        }

        /**
         * Replaces the data and redraws the whole strip. Because view types are taken from the
         * base's category, changing the base can also change which layout gets inflated.
         */
        public void setTuneInBase(TuneInBase tuneInBase) {
            this.tuneInBase = tuneInBase;
            this.notifyDataSetChanged();
        }

        public SubItemViewHolder createSubItemViewHolder(ViewGroup parent, int viewType) {
            // Must be set before the SubItemViewHolder constructor runs, because that constructor
            // reads loadCategory to choose the scale type, the info icon and whether the icon is
            // visible.
            loadCategory = tuneInBase.getLoadCategory();
            View v = null;
            // Categories 0, 1, 2, 3, 6 and 7 share the station tile layout, while countries (4)
            // and languages (5) use the country/language layout.
            switch (loadCategory) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                    v = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.new_home_screen_adapter_subitem_station_layout, parent, false);
                    break;
                case 4:
                case 5:
                    v = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.new_home_screen_adapter_subitem_country_language_layout, parent, false);
                    break;
                default:
                    break;
            }

            // If the category matches no case, v is still null here and v.getContext() throws
            // NullPointerException.
            return new SubItemViewHolder(v, v.getContext());
        }

        /**
         * Fills one tile. Genre (2), artist (3) and language (5) tiles start their own image loads
         * and return early. Station and country tiles fall through to the shared highlight and
         * Glide steps at the end.
         */
        public void bindSubItemViewHolder(final SubItemViewHolder holder, int position) {
            // The session id, position and title come from the application object and are read
            // again on every bind, so each visible tile sees the current playing state when it is
            // bound.
            highlightPosition = ((RadioApplication) holder.rootView.getContext().getApplicationContext()).getSessionId();
            sessionPosition = ((RadioApplication) holder.rootView.getContext().getApplicationContext()).getSessionPosition();
            highlightTitle = ((RadioApplication) holder.rootView.getContext().getApplicationContext()).getSessionTitle();

            // The same adapter instance listens on every tile. The position tag tells onClick
            // which entry was tapped.
            holder.rootView.setOnClickListener(this);
            holder.rootView.setTag(position);

            // Switches on the field, which holds the category last read from tuneInBase, rather
            // than on the holder's view type.
            switch (loadCategory) {
                case 1:
                case 6:
                case 7:
                    // Name, genre, bitrate and logo URL are read from this station entry. The
                    // station name must not be empty, because charAt(0) below throws on an empty
                    // string.
                    Station station = tuneInBase.getStationsList().get(position);
                    holder.stationNameText.setText(station.getStationName());
                    // The capitalized genre is followed by five spaces and then the bitrate. For
                    // example, a bitrate of 128 ends the line with "     128kbps".
                    holder.categoryText.setText(UiUtils.capitalize(station.getGenre()) + "     " + station.getBitrate() + "kbps");
                    initial = String.valueOf(station.getStationName().charAt(0));
                    // The logo URL may be null or empty. In that case the shared code below shows
                    // the initial instead of starting a Glide load.
                    imageUrl = station.getLogoUrl();
                    // The info button is wired only for station categories, matching the holder
                    // constructor, which makes the button visible only for 1, 6 and 7.
                    holder.infoButton.setOnClickListener(this);
                    holder.infoButton.setTag(position);
                    break;
                case 2:
                    holder.stationNameText.setText(tuneInBase.getGenreList().get(position).getGenreName());
                    // Shows "Stations: " followed by the count when the count is non-null, and an
                    // empty line otherwise.
                    holder.categoryText.setText(tuneInBase.getGenreList().get(position).getCount() != null ? "Stations: " + tuneInBase.getGenreList().get(position).getCount() : "");
                    initial = String.valueOf(tuneInBase.getGenreList().get(position).getGenreName().charAt(0));
                    // The file name is the lowercased genre name with spaces replaced by
                    // underscores. For example, "Classic Rock" becomes "classic_rock.jpg" under
                    // the genre image path.
                    String imageName = tuneInBase.getGenreList().get(position).getGenreName().toLowerCase().replace(" ", "_");
                    imageUrl = "https://cdn.example/genre/low/" + imageName + ".jpg";
                    // The loader's callbacks receive only the ImageView. The holder is stored in
                    // its tag so they can reach the other views, and the initial is stored in
                    // labelText's tag as the text to show on failure.
                    holder.discImage.setTag(holder);
                    holder.labelText.setTag(initial);
                    // Blanks the tile before the load starts, so a recycled tile does not briefly
                    // show the previous genre's picture.
                    holder.discImage.setImageResource(android.R.color.transparent);
                    // Caches in memory and on disk, and resets the view before loading. The
                    // callbacks below switch between the picture and the initial.
                    ImageLoader.getInstance().displayImage(imageUrl, holder.discImage, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                // Recovers the holder from the ImageView's tag, as set just before
                                // the load. Any NullPointerException in this block is swallowed
                                // and the tile is left as it is.
                                SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                tag.labelText.setVisibility(View.INVISIBLE);
                                tag.discImage.setVisibility(View.VISIBLE);
                                // The tile is tinted only when colored footers are enabled and the
                                // display mode is GRID. Otherwise it keeps its theme colors.
                                if (PrefsManager.getInstance(view.getContext()).getColoredFooters()) {

                                    switch (RadioApplication.displayMode) {
                                        case GRID:
                                            try {
                                                // Palette works on the loaded bitmap in the
                                                // background and calls back with swatches. Any
                                                // exception while building it is ignored, and the
                                                // tile then keeps its default colors.
                                                Palette.Builder builder = new Palette.Builder(bitmap);
                                                builder.generate(new Palette.PaletteAsyncListener() {
                                                    @Override
                                                    public void onGenerated(Palette palette) {
                                                        // getVibrantSwatch() is tried first and getMutedSwatch() only if
                                                        // it is null. With the fallback swatch, one text
                                                        // color from ColorUtils is used for both lines.
                                                        Palette.Swatch swatch = palette.getVibrantSwatch();
                                                        if (swatch != null) {
                                                            int color = swatch.getRgb();
                                                            tag.rootView.setBackgroundColor(color);
                                                            tag.categoryText.setTextColor(swatch.getTitleTextColor());
                                                            tag.stationNameText.setTextColor(swatch.getBodyTextColor());
                                                        } else {
                                                            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                                            if (mutedSwatch != null) {
                                                                int color = mutedSwatch.getRgb();
                                                                tag.rootView.setBackgroundColor(color);
                                                                int colour = ColorUtils.getTextColor(color);
                                                                tag.categoryText.setTextColor(colour);
                                                                tag.stationNameText.setTextColor(colour);
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                            break;
                                        default:
                                    }
                                }


                            } catch (NullPointerException e) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            try {
                                // On failure, shows the initial kept in labelText's tag and hides
                                // the empty image.
                                SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                tag.labelText.setVisibility(View.VISIBLE);
                                tag.labelText.setText(tag.labelText.getTag().toString());
                                tag.discImage.setVisibility(View.INVISIBLE);
                            } catch (NullPointerException e) {
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            try {
                                SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                tag.labelText.setVisibility(View.VISIBLE);
                                tag.labelText.setText(tag.labelText.getTag().toString());
                                tag.discImage.setVisibility(View.INVISIBLE);
                            } catch (NullPointerException e) {
                            }
                        }
                    });
                    // Returning here skips the shared highlight step and the Glide load, which
                    // this category does not use.
                    return;
                case 3:
                    // Prefixing "" turns a null name into the text "null" instead of passing null
                    // to setText.
                    holder.stationNameText.setText(""+tuneInBase.getArtistInfoList().get(position).getArtistName());
                    holder.categoryText.setText(""+tuneInBase.getArtistInfoList().get(position).getArtistType());
                    initial = String.valueOf(tuneInBase.getArtistInfoList().get(position).getArtistName().charAt(0));
                    holder.discImage.setTag(holder);
                    holder.labelText.setTag(initial);
                    // A recycled tile drops the previous artist's picture and any load still
                    // pending for it.
                    ImageLoader.getInstance().cancelDisplayTask(holder.discImage);
                    // Clears the picture so the tile stays blank while the Last.fm lookup is
                    // pending.
                    holder.discImage.setImageResource(android.R.color.transparent);
                    // Artist tiles get their picture in two steps: a Last.fm artist lookup first,
                    // then an image download from the URL it returns.
                    LastFmClient api = LastFmClient.getInstance(holder.rootView.getContext());
                    // The query uses the same name text as stationNameText, so the reply can be
                    // matched against the tile's current label.
                    final ArtistQuery params = new ArtistQuery(tuneInBase.getArtistInfoList().get(position).getArtistName()+"");
                    // The image is set only when the Last.fm reply arrives with an artist and the
                    // tile still shows that artist. A failed lookup or a null artist leaves the
                    // row without a picture.
                    api.getArtistInfo(params, new ArtistInfoListener() {
                        @Override
                        public void onArtistInfoFailed() {
                        }

                        @Override
                        public void onArtistInfoLoaded(LastFmArtist artist) {
                            // If the holder was rebound to another artist while the lookup ran,
                            // the label no longer equals the queried name and the stale reply is
                            // dropped.
                            if (artist != null && holder.stationNameText.getText().toString().equals(params.artist)) {
                                holder.discImage.setImageResource(android.R.color.transparent);
                                // Reads the entry at artistImageIndex (3), so the artist's image
                                // list needs at least four entries for this call to succeed.
                                ImageLoader.getInstance().displayImage(artist.images.get(artistImageIndex).url, holder.discImage, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        try {
                                            SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                            tag.labelText.setVisibility(View.INVISIBLE);
                                            tag.discImage.setVisibility(View.VISIBLE);
                                            if (PrefsManager.getInstance(view.getContext()).getColoredFooters()) {

                                                switch (RadioApplication.displayMode) {
                                                    case GRID:
                                                        try {
                                                            Palette.Builder builder = new Palette.Builder(bitmap);
                                                            builder.generate(new Palette.PaletteAsyncListener() {
                                                                @Override
                                                                public void onGenerated(Palette palette) {
                                                                    Palette.Swatch swatch = palette.getVibrantSwatch();
                                                                    if (swatch != null) {
                                                                        int color = swatch.getRgb();
                                                                        tag.rootView.setBackgroundColor(color);
                                                                        tag.categoryText.setTextColor(swatch.getTitleTextColor());
                                                                        tag.stationNameText.setTextColor(swatch.getBodyTextColor());
                                                                    } else {
                                                                        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                                                        if (mutedSwatch != null) {
                                                                            int color = mutedSwatch.getRgb();
                                                                            tag.rootView.setBackgroundColor(color);
                                                                            int colour = ColorUtils.getTextColor(color);
                                                                            tag.categoryText.setTextColor(colour);
                                                                            tag.stationNameText.setTextColor(colour);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } catch (Exception ignored) {
                                                        }
                                                        break;
                                                    default:
                                                }
                                            }


                                        } catch (NullPointerException e) {
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        try {
                                            // Same fallback as for genres: shows the initial
                                            // stored in labelText's tag and hides the image view.
                                            SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                            tag.labelText.setVisibility(View.VISIBLE);
                                            tag.labelText.setText(tag.labelText.getTag().toString());
                                            tag.discImage.setVisibility(View.INVISIBLE);

                                        } catch (NullPointerException e) {
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        try {
                                            SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                            tag.labelText.setVisibility(View.VISIBLE);
                                            tag.labelText.setText(tag.labelText.getTag().toString());
                                            tag.discImage.setVisibility(View.INVISIBLE);

                                        } catch (NullPointerException e) {
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Skips the shared tail, so artist tiles never receive the session highlight
                    // or a Glide load.
                    return;
                case 4:
                    // Country names are capitalized for display. Their initial comes from the raw
                    // name, so it keeps the name's original case.
                    holder.stationNameText.setText(UiUtils.capitalize(tuneInBase.getListCountry().get(position).getCountryName()));
                    holder.categoryText.setText("");
                    initial = String.valueOf(tuneInBase.getListCountry().get(position).getCountryName().charAt(0));
                    // The icon file name is the lowercased name with spaces turned into
                    // underscores. For example, "United States" becomes "united_states.jpg" under
                    // the country icon path.
                    imageName = tuneInBase.getListCountry().get(position).getCountryName().toLowerCase().replace(" ", "_");
                    imageUrl = "https://cdn.example/country_icons/" + imageName + ".jpg";
                    // Breaks instead of returning, so country tiles get the highlight check and
                    // the Glide load below.
                    break;
                case 5:
                    // Language tiles have no subtitle, so the category line is cleared before the
                    // name is set.
                    holder.categoryText.setText("");
                    holder.stationNameText.setText(tuneInBase.getListLanguage().get(position).getLanguageName());
                    initial = String.valueOf(tuneInBase.getListLanguage().get(position).getLanguageName().charAt(0));
                    // The name is only lowercased, and spaces are not replaced here. For example,
                    // "Hindi" becomes "hindi.jpg" under the language image path.
                    imageName = tuneInBase.getListLanguage().get(position).getLanguageName().toLowerCase();
                    imageUrl = "https://cdn.example/language/low/" + imageName + ".jpg";
                    // The same tagging as for genre tiles, so the loader callbacks can reach the
                    // holder and its initial.
                    holder.discImage.setTag(holder);
                    holder.labelText.setTag(initial);
                    holder.discImage.setImageResource(android.R.color.transparent);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.discImage, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                tag.labelText.setVisibility(View.INVISIBLE);
                                tag.discImage.setVisibility(View.VISIBLE);
                                if (PrefsManager.getInstance(view.getContext()).getColoredFooters()) {

                                    switch (RadioApplication.displayMode) {
                                        case GRID:
                                            try {
                                                Palette.Builder builder = new Palette.Builder(bitmap);
                                                builder.generate(new Palette.PaletteAsyncListener() {
                                                    @Override
                                                    public void onGenerated(Palette palette) {
                                                        Palette.Swatch swatch = palette.getVibrantSwatch();
                                                        if (swatch != null) {
                                                            int color = swatch.getRgb();
                                                            tag.rootView.setBackgroundColor(color);
                                                            tag.categoryText.setTextColor(swatch.getTitleTextColor());
                                                            tag.stationNameText.setTextColor(swatch.getBodyTextColor());
                                                        } else {
                                                            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                                            if (mutedSwatch != null) {
                                                                int color = mutedSwatch.getRgb();
                                                                tag.rootView.setBackgroundColor(color);
                                                                int colour = ColorUtils.getTextColor(color);
                                                                tag.categoryText.setTextColor(colour);
                                                                tag.stationNameText.setTextColor(colour);
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                            break;
                                        default:
                                    }
                                }


                            } catch (NullPointerException e) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            try {
                                SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                tag.labelText.setVisibility(View.VISIBLE);
                                tag.labelText.setText(tag.labelText.getTag().toString());
                                tag.discImage.setVisibility(View.INVISIBLE);
                            } catch (NullPointerException e) {
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            try {
                                SubItemViewHolder tag = (SubItemViewHolder) view.getTag();
                                tag.labelText.setVisibility(View.VISIBLE);
                                tag.labelText.setText(tag.labelText.getTag().toString());
                                tag.discImage.setVisibility(View.INVISIBLE);
                            } catch (NullPointerException e) {
                            }
                        }
                    });
                    // Language tiles end here, without the highlight step or the Glide load.
                    return;
                // Any other category binds no text, but still runs the shared tail with the
                // current field values.
                default:
                    break;
            }


            // A tile is highlighted only when its position equals the session id and its name
            // matches the session title ignoring case. For example, position 2 with title "jazz
            // fm" matches a tile named "Jazz FM" at index 2. The highlight uses the app's own
            // transparent color resource, and other tiles use the platform one.
            if(position== highlightPosition && holder.stationNameText.getText().toString().equalsIgnoreCase(highlightTitle))
                holder.rootView.setBackgroundResource(R.color.transparent);
            else
                holder.rootView.setBackgroundResource(android.R.color.transparent);

            // Removes any earlier drawable before deciding whether to load a picture or show the
            // initial.
            holder.discImage.setImageDrawable(null);
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // The load reports later, after other rows have been bound: it keeps this row's initial.
                final String initial = this.initial;
                // Shows the initial until Glide reports that the picture is ready, so the tile is
                // never blank while loading.
                holder.labelText.setVisibility(View.VISIBLE);
                holder.discImage.setVisibility(View.INVISIBLE);

                holder.labelText.setText("" + this.initial);
                // thumbnail(0.2f) first shows a copy at 20% of the full size, which appears sooner
                // than the full picture. into() replaces any earlier Glide request on this
                // ImageView, so a recycled tile ends up with only its newest logo.
                Glide.with(holder.rootView.getContext()).load(imageUrl).thumbnail(0.2f).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {


                        // On failure, goes back to the initial captured for this row and clears
                        // the drawable.
                        holder.labelText.setVisibility(View.VISIBLE);
                        holder.discImage.setVisibility(View.INVISIBLE);
                        holder.labelText.setText("" + initial);
                        holder.discImage.setImageDrawable(null);
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Swaps the initial for the picture once it has arrived.
                        holder.labelText.setText("");
                        holder.labelText.setVisibility(View.INVISIBLE);
                        holder.discImage.setVisibility(View.VISIBLE);


                        // Returning false lets Glide place the drawable into discImage itself.
                        return false;
                    }
                }).into(holder.discImage);
            } else {
                // Only station rows without a logo URL reach this branch, since country rows
                // always build one. A logo still loading for the tile's previous station must not
                // land here.
                Glide.with(holder.rootView.getContext()).clear(holder.discImage);
                // Shows only the initial, with the image view hidden.
                holder.labelText.setVisibility(View.VISIBLE);
                holder.discImage.setVisibility(View.INVISIBLE);
                holder.labelText.setText("" + this.initial);

            }
        }

        /**
         * Finds the tile's views once and styles them for the theme and for the category that was
         * current when the holder was created. That category comes from the enclosing adapter's
         * loadCategory field.
         */
        public class SubItemViewHolder extends RecyclerView.ViewHolder {

            private final View rootView;
            public final TextView categoryText;
            private final TextView dateTimeText;
            private final TextView stationNameText;
            private final TextView labelText;
            private final ImageView discImage;
            private final ImageView infoButton;

            /**
             * mContext is the context of the inflated view. It supplies the colors and drawables
             * used for styling.
             */
            public SubItemViewHolder(View v, Context mContext) {
                super(v);

                this.rootView = v;
                discImage = (ImageView) v.findViewById(R.id.iv_disc);
                categoryText = (TextView) v.findViewById(R.id.tvCategory);
                stationNameText = (TextView) v.findViewById(R.id.tvStationName);
                infoButton = (ImageView) v.findViewById(R.id.btnInfo);
                labelText = (TextView) v.findViewById(R.id.tvLabel);
                dateTimeText = (TextView) v.findViewById(R.id.tvDateTime);

                // Also stores the preference in the enclosing adapter's darkTheme field, so the
                // last holder created decides that field's value.
                darkTheme = PreferenceManager.getDefaultSharedPreferences(rootView.getContext()).getBoolean("dark_theme", false);
                // Country icons are stretched to fill the view with FIT_XY. Every other category
                // is center-cropped.
                discImage.setScaleType(loadCategory == 4 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
                if (darkTheme) {
                    stationNameText.setTextColor(mContext.getResources().getColor(R.color.white_alpha87));
                    categoryText.setTextColor(mContext.getResources().getColor(R.color.white_alpha54));
                    // Category 7 gets a "more" icon and all other categories get an info icon, in
                    // a white or black variant depending on the theme.
                    if (loadCategory == 7)
                        infoButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_more_vert_white_24dp));
                    else
                        infoButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_info_outline_white_24dp));

                } else {
                    stationNameText.setTextColor(mContext.getResources().getColor(R.color.black_alpha87));
                    categoryText.setTextColor(mContext.getResources().getColor(R.color.black_alpha54));
                    if (loadCategory == 7)
                        infoButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                    else
                        infoButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_info_outline_black_24dp));
                }

                // Only station categories (1, 6 and 7) show the info button. Elsewhere it stays
                // INVISIBLE, which keeps its layout space.
                if (loadCategory == 1 || loadCategory == 7 || loadCategory == 6)
                    infoButton.setVisibility(View.VISIBLE);
                else
                    infoButton.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Holds one section row: its title, its "see all" label, and a horizontal RecyclerView with
     * its own SubItemAdapter.
     */
    public class HomeScreenViewHolder extends RecyclerView.ViewHolder{

        private final View rootView;
        public TextView titleText;
        private TextView seeAllText;
        private RecyclerView itemsRecyclerView;
        /**
         * Created once per holder and reused across rebinds. bindHomeViewHolder swaps in each
         * section's data through setTuneInBase.
         */
        private final SubItemAdapter subItemAdapter;

        public HomeScreenViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;

            titleText = (TextView) rootView.findViewById(R.id.tvTitle);
            seeAllText = (TextView) rootView.findViewById(R.id.tvSeeAll);
            itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_screen_item);

            // Setting fixed size tells RecyclerView that changes to the strip's contents do not
            // change the strip's own size, so it can skip re-measuring.
            itemsRecyclerView.setHasFixedSize(true);
            // Lays the tiles out horizontally, in normal order.
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL,false));
            // Adds a SpaceItemDecoration with the value 2 to the strip.
            itemsRecyclerView.addItemDecoration(new SpaceItemDecoration(rootView.getContext(), 2));
            subItemAdapter = new SubItemAdapter();
            itemsRecyclerView.setAdapter(subItemAdapter);

            // Read once here, so a theme change takes effect only on holders created after the
            // change.
            final boolean darkTheme = PreferenceManager
                    .getDefaultSharedPreferences(rootView.getContext())
                    .getBoolean("dark_theme", false);


            // The "see all" label takes the accent color of the current theme, which is looked up
            // by name through WidgetUtils.
            int accentColor = com.afollestad.appthemeengine.Config.accentColor(rootView.getContext(),WidgetUtils.getThemeName(rootView.getContext()));
            seeAllText.setTextColor(accentColor);
            // The title uses white at alpha 87 on the dark theme and black at alpha 87 otherwise.
            if (darkTheme) {
                titleText.setTextColor(rootView.getContext().getResources().getColor(R.color.white_alpha87));
            } else {
                titleText.setTextColor(rootView.getContext().getResources().getColor(R.color.black_alpha87));
            }
        }

    }
}
