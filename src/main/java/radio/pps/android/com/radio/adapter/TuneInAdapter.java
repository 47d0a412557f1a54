/*
 * Feeds a RecyclerView with one list from a TuneInBase: stations, genres, artists, countries or
 * languages, as picked by listType, in the grid or list layout that the app-wide display mode
 * chooses. The adapter keeps the full data in originalData and what is shown in displayedData;
 * ItemFilter builds matching subsets from the first, swaps them into the second, informs the
 * data-changed listener and redraws. Binding writes the names and a first-letter fallback, then
 * loads a picture. Stations and countries load through Glide and can be highlighted from the
 * application's session, genres and languages load through Universal Image Loader from addresses
 * built from their names, and artists load through an artist-info lookup followed by that loader.
 * Taps on a row or its info button reach the single OnItemClickListener with the bind-time
 * position and displayedData, so that listener must be set before the first tap.
 */
package radio.pps.android.com.radio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.rangers.offline.custom.widgets.fastscroll.SectionTitleProvider;
import com.bumptech.glide.load.engine.GlideException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Pojo.Artist_Info;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.Genre;
import radio.pps.android.com.radio.Pojo.Language;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.listeners.StationListener;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Adapter of station, genre, artist, country and language lists,
 * with filtering support.
 */

public class TuneInAdapter extends RecyclerView.Adapter<TuneInAdapter.ItemViewHolder> implements
        View.OnClickListener, Filterable, SectionTitleProvider {
    /**
     * Receives every row and info-button click through onClick. It holds nothing until
     * setItemClickListener runs, so that call must come before the first tap.
     */
    private OnItemClickListener itemClickListener;
    private final Context context;
    /**
     * The full, unfiltered data. ItemFilter builds its results from these lists on every run, so a
     * narrower search after a wider one still sees every item rather than only the previous
     * matches.
     */
    private TuneInBase originalData;
    /**
     * What the rows show: getItemCount, binding, clicks and section titles all read this object.
     * Filtering and updateData replace its lists, while originalData is only ever replaced by
     * updateData.
     */
    private TuneInBase displayedData;
    /**
     * Created on the first getFilter call and reused after that, so each adapter has one filter.
     */
    private ItemFilter filter;
    /**
     * Not read from preferences by the adapter itself. Each ItemViewHolder writes it when it is
     * built, and bindItemView then picks the normal and selected row colours from it.
     */
    private boolean darkTheme;
    // 1, 6, 7: stations; 2: genres; 3: artists; 4: countries; 5: languages
    private int listType = 0;
    /**
     * Width in pixels of one grid column. buildViewHolder sets each grid cell to this value minus
     * the card spacing.
     */
    private int cellWidth;

    private int cardSize;
    private int cardHeight;
    /**
     * selectedIndex and selectedStationName are refreshed from the application session on every
     * bind. A row gets the selection colour only when its position equals selectedIndex and its
     * shown name matches selectedStationName, ignoring case.
     */
    private int selectedIndex;
    private int savedIndex;
    private String selectedStationName;
    /**
     * Told about each filter result that publishResults writes, before the list is redrawn.
     */
    private StationListener dataChangedListener;


    /**
     * The constructor copies every field of the given data into a new displayedData, so that
     * filtering can swap lists without touching tuneInBase. It also fixes the cell and card
     * sizes from the device dimensions.
     */
    public TuneInAdapter(final Context context, final int listType,
                         final TuneInBase tuneInBase, final int defaultColumncount) {
        this.context = context;
        originalData = tuneInBase;
        // A separate TuneInBase lets publishResults swap in filtered lists through its setters
        // while originalData keeps the full ones.
        displayedData = new TuneInBase();
        displayedData.setBaseXspf(originalData.getBaseXspf());
        displayedData.setBaseM3u(originalData.getBaseM3u());
        displayedData.setBasePls(originalData.getBasePls());
        displayedData.setLoadCategory(originalData.getLoadCategory());
        displayedData.setArtistInfoList(originalData.getArtistInfoList());
        displayedData.setGenreList(originalData.getGenreList());
        displayedData.setStationsList(originalData.getStationsList());
        displayedData.setListCountry(originalData.getListCountry());
        displayedData.setListLanguage(originalData.getListLanguage());

        // Fixed for the adapter's life: the item count, the layout choice, the filter case and the
        // holder styling all branch on it.
        this.listType = listType;

        // Integer division: a 1080-pixel-wide device with 3 columns gives 360. defaultColumncount
        // must not be zero, or this throws ArithmeticException.
        cellWidth = PrefsManager.getInstance(context).getDeviceWidthInt() /
                defaultColumncount;
        // A quarter of the device height, e.g. 1920 / 4 = 480.
        cardSize = PrefsManager.getInstance(context).getDeviceHeightInt() / 4;
        // Multiplying before dividing keeps the result usable: 480 * 3 / 4 = 360, whereas 3 / 4 on
        // its own is 0 in integer arithmetic.
        cardHeight = cardSize * 3 / 4;

        // artistImageIndex follows the display mode. It is later used as the artwork index for artist
        // rows.
        switch (RadioApplication.displayMode) {
            // A mode other than GRID or LIST matches no case and keeps the 3 from the field
            // initializer, which runs before this constructor body.
            case GRID:
                artistImageIndex = 3;

                break;
            case LIST:
                artistImageIndex = 2;

                break;
        }
    }


    /**
     * The row count comes from whichever list listType selects in displayedData, so after a filter
     * publishes, it is the number of matches.
     */
    @Override
    public int getItemCount() {

        // Types 1, 6 and 7 share the station list. Any other type, including the default 0, yields
        // no rows, so the RecyclerView never asks bindItemView to draw one.
        switch (listType) {
            case 3:
                return displayedData.getArtistInfoList().size();

            case 2:
                return displayedData.getGenreList().size();

            case 1:
                return displayedData.getStationsList().size();

            case 4:
                return displayedData.getListCountry().size();

            case 5:
                return displayedData.getListLanguage().size();

            case 6:
                return displayedData.getStationsList().size();

            case 7:
                return displayedData.getStationsList().size();
            default:
                break;
        }


        return 0;
    }

    /**
     * Chooses the row layout from the global display mode and listType only. viewType plays no
     * part, so the adapter has a single kind of row.
     */
    public ItemViewHolder buildViewHolder(final ViewGroup parent,
                                          final int viewType) {
        View itemView = null;
        switch (RadioApplication.displayMode) {
            case GRID:

                // In grid mode only countries (type 4) use the separate country cell; languages
                // (type 5) get the same grid cell as stations, genres and artists.
                if (listType != 4) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.material_design_item_grid_view_layout,
                                    parent, false);

                    // The outer cell is sized to the column width minus the grid spacing, and the
                    // card and frame inside it are stretched with MATCH_PARENT, so every cell
                    // fills its column. With a 360-pixel column and 8 pixels of spacing, each cell
                    // is 352 pixels wide.
                    itemView.findViewById(R.id.rlyoutMaterialItem)
                            .getLayoutParams().width = cellWidth
                            - context.getResources().getDimensionPixelSize(
                            R.dimen.spacing_card_artist_radio_grid);

                    itemView.findViewById(R.id.cv_cell_main)
                            .getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    itemView.findViewById(R.id.content_frame)
                            .getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                } else {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.new_home_screen_adapter_subitem_country_language_layout,
                                    parent, false);

                    // Same sizing as the other grid cell, applied to the country card instead of
                    // the station card.
                    itemView.findViewById(R.id.rlyoutMaterialItem)
                            .getLayoutParams().width = cellWidth
                            - context.getResources().getDimensionPixelSize(
                            R.dimen.spacing_card_artist_radio_grid);

                    itemView.findViewById(R.id.cv_country)
                            .getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    itemView.findViewById(R.id.content_frame)
                            .getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                break;

            case LIST:

                // List rows keep the widths from their layout files; here only the choice of
                // layout depends on listType.
                if (listType != 4) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.material_design_item_list_view_layout,
                                    parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.material_design_country_item_list_view_layout,
                                    parent, false);
                }

                break;

            // Only GRID and LIST inflate a view. Any other mode leaves itemView null for the
            // holder below, which needs a real row view.
            default:

                break;
        }

        return new ItemViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder,
                                 final int position) {

        bindItemView(holder, position);
    }

    /**
     * Replaces the data source and rebuilds displayedData from it, dropping any filtered view.
     * After this call every list shows in full until the filter runs again, and
     * notifyDataSetChanged makes all visible rows rebind.
     */
    public void updateData(final TuneInBase tuneInBase) {
        originalData = tuneInBase;
        displayedData = new TuneInBase();
        displayedData.setBaseXspf(originalData.getBaseXspf());
        displayedData.setBaseM3u(originalData.getBaseM3u());
        displayedData.setBasePls(originalData.getBasePls());
        displayedData.setLoadCategory(originalData.getLoadCategory());
        displayedData.setArtistInfoList(originalData.getArtistInfoList());
        displayedData.setGenreList(originalData.getGenreList());
        displayedData.setStationsList(originalData.getStationsList());
        displayedData.setListCountry(originalData.getListCountry());
        displayedData.setListLanguage(originalData.getListLanguage());
        notifyDataSetChanged();
    }

    /**
     * Position in the artist-info result's image list that is used for artist pictures; the
     * constructor sets it from the display mode.
     */
    int artistImageIndex = 3;
    /**
     * Written during a bind and read later in that same bind. The Glide step captures it into a
     * local copy, because its callback can fire after other rows have overwritten this field.
     */
    String label = null;

    /**
     * Cases 2, 3 and 5 return before the shared Glide step, so only stations and countries reach
     * that step, each with the value it has just set here.
     */
    String imageUrl = null;

    /**
     * Fills one row from displayedData at position. Stations and countries fall through to a
     * shared tail that applies the selection colour and loads the picture with Glide. Genres,
     * languages and artists use their own loaders and return early, skipping the selection colour.
     * Where a genre, language, station or country picture fails, the first letter of the name is
     * shown instead.
     */
    public void bindItemView(final ItemViewHolder holder,
                             final int position) {

        // Read on every bind rather than once, so a change in the playing session shows on the
        // next rebind without any call into this adapter.
        selectedIndex = ((RadioApplication) holder.itemView.getContext()
                .getApplicationContext()).getSessionId();
        savedIndex = ((RadioApplication) holder.itemView.getContext()
                .getApplicationContext()).getSessionPosition();
        selectedStationName = ((RadioApplication) holder.itemView.getContext()
                .getApplicationContext()).getSessionTitle();

        // One listener serves every row. The position stored in the tag is what tells onClick
        // which item was tapped. It is the position at bind time, so rows shifted by a removal
        // need rebinding (see updateRange) to keep correct tags.
        holder.itemView.setOnClickListener(this);

        holder.itemView.setTag(position);

        // Both colours follow darkTheme: resId is the normal row background and selectionDrawable
        // is the grey used for the selected row.
        int resId = 0;
        int selectionDrawable;
        if (darkTheme) {
            selectionDrawable = R.color.selection_darker_gray;
            resId = R.color.background_dark;
        } else {
            selectionDrawable = R.color.selection_gray;
            resId = R.color.background_light;
        }

        switch (listType) {
            case 1:
            case 6:
            case 7:
                // getItemCount keeps positions within this list for types 1, 6 and 7, which all
                // read the station list.
                final Station station = displayedData.getStationsList()
                        .get(position);

                holder.stationNameText.setText(
                        station.getStationName());
                // The capitalised genre and the bitrate are separated by five spaces, and the unit
                // is appended to the bitrate, so a bitrate of 128 ends the line with 128kbps.
                holder.categoryText.setText(UiUtils
                        .capitalize(station.getGenre())
                        + "     "
                        + station.getBitrate()
                        + "kbps");

                // The first character of the name becomes the placeholder letter. An empty name
                // would make charAt(0) throw StringIndexOutOfBoundsException, so names must be
                // non-empty here and in every case below.
                label = String.valueOf(station.getStationName().charAt(0));

                imageUrl = station.getLogoUrl();

                // The info button shares the click listener and the position tag. onClick receives
                // the tapped view, so the listener can tell the button from the row.
                holder.infoButton.setOnClickListener(this);
                holder.infoButton.setTag(position);

                break;

            case 2:

                holder.stationNameText
                        .setText(displayedData.getGenreList()
                                .get(position).getGenreName());

                // A genre without a count gets an empty second line rather than the text null. For
                // example, a count of 42 shows Stations: 42.
                if (displayedData.getGenreList().get(position)
                        .getCount() != null)
                    holder.categoryText.setText("Stations: " + displayedData
                            .getGenreList().get(position).getCount());

                else
                    holder.categoryText.setText("");

                label = String.valueOf(displayedData
                        .getGenreList().get(position).getGenreName()
                        .charAt(0));


                // The image name is the genre lower-cased with spaces turned into underscores, so
                // Classic Rock becomes classic_rock. It is then appended to a fixed storage
                // address with a .jpg suffix.
                String imageParam = displayedData
                        .getGenreList().get(position).getGenreName()
                        .toLowerCase().replace(" ", "_");

                imageUrl = "https://storage.googleapis.com/fm_happy_hours_genre/low/" + imageParam + ".jpg";


                //set holder for image and label
                holder.discImage.setTag(holder);
                // The loader callbacks receive only the image view. They reach the row's text
                // views through the holder tag on that view, and they restore the letter from this
                // tag.
                holder.labelText.setTag(label);


                // Blanks any picture that a recycled row still shows from its previous item before
                // the new one arrives.
                holder.discImage.setImageResource(android.R.color.transparent);

                // The request is cached in memory and on disk, so scrolling back to a genre reuses
                // the decoded picture. resetViewBeforeLoading clears the view while the load runs.
                ImageLoader.getInstance().displayImage(imageUrl,
                        holder.discImage,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .resetViewBeforeLoading(true).build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(final String imageUri, final View view) {

                            }

                            // Swaps the letter for the picture. Only in grid mode, and only with
                            // coloured footers on, does it also tint the cell from the picture's
                            // colours.
                            @Override
                            public void onLoadingComplete(final String imageUri, final View view,
                                          final Bitmap loadedImage) {
                                try {

                                    // The holder comes from the view's tag rather than the
                                    // enclosing bind, so the views of the row that owns this image
                                    // view at load time are updated.
                                    final ItemViewHolder holder =
                                            (ItemViewHolder) view.getTag();

                                    holder.labelText.setVisibility(View.INVISIBLE);
                                    holder.discImage.setVisibility(View.VISIBLE);


                                    if (PrefsManager.getInstance(context)
                                            .getColoredFooters()) {
                                        switch (RadioApplication.displayMode) {
                                            case GRID:
                                                try {
                                                    // Palette analyses the bitmap in the background and
                                                    // reports in onGenerated. A vibrant swatch is
                                                    // preferred and supplies the background plus its own
                                                    // title and body text colours. Failing that, a muted
                                                    // swatch sets the background and one text colour
                                                    // computed from it. With neither swatch, the cell
                                                    // keeps its colours.
                                                    new Palette.Builder(loadedImage).generate(new Palette.PaletteAsyncListener() {
                                                        @Override
                                                        public void onGenerated(Palette palette) {
                                                            // Use generated instance
                                                            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                                            if (vibrantSwatch != null) {

                                                                int color = vibrantSwatch.getRgb();

                                                                holder.itemView.setBackgroundColor(color);
                                                                holder.categoryText.setTextColor(vibrantSwatch.getTitleTextColor());
                                                                holder.stationNameText.setTextColor(vibrantSwatch.getBodyTextColor());

                                                            } else {
                                                                Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                                                if (mutedSwatch != null) {
                                                                    int color = mutedSwatch.getRgb();
                                                                    holder.itemView.setBackgroundColor(color);
                                                                    int textColor = com.mivora.rangers.offline.utils.ColorUtils.getTextColor(color);
                                                                    holder.categoryText.setTextColor(textColor);
                                                                    holder.stationNameText.setTextColor(textColor);
                                                                }
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }
                                                break;
                                            // List rows are never tinted, even with coloured
                                            // footers on.
                                            case LIST:

                                                break;
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }

                            // On failure, and likewise on cancellation below, the letter saved in
                            // the label tag replaces the picture, so the row still shows
                            // something.
                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                try {
                                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                                    holder.labelText.setVisibility(View.VISIBLE);
                                    holder.labelText.setText(holder.labelText.getTag().toString());
                                    holder.discImage.setVisibility(View.INVISIBLE);
                                } catch (NullPointerException e) {
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                try {
                                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                                    holder.labelText.setVisibility(View.VISIBLE);
                                    holder.labelText.setText(holder.labelText.getTag().toString());
                                    holder.discImage.setVisibility(View.INVISIBLE);
                                } catch (NullPointerException e) {
                                }

                            }
                        }
                );

                // Genres return here and skip the selection colour and the Glide step below.
                return;
            case 3:

                // Concatenating with an empty string turns a missing name or type into the text
                // null instead of throwing.
                holder.stationNameText.setText("" + displayedData.getArtistInfoList().get(position).getArtistName());
                holder.categoryText.setText("" + displayedData.getArtistInfoList().get(position).getArtistType());

                label = String.valueOf(displayedData.getArtistInfoList().get(position).getArtistName().charAt(0));

                holder.discImage.setTag(holder);
                holder.labelText.setTag(label);
                // A recycled row drops the previous artist's picture and any load still pending
                // for it.
                ImageLoader.getInstance().cancelDisplayTask(holder.discImage);
                holder.discImage.setImageResource(android.R.color.transparent);

                // The artist image is requested by name and set only while the row still shows
                // that artist. On failure, or on a null result, nothing here changes the row's
                // label or image visibility.
                final com.mivora.rangers.offline.lastfmapi.models.ArtistQuery query = new com.mivora.rangers.offline.lastfmapi.models.ArtistQuery("" + displayedData.getArtistInfoList().get(position).getArtistName());
                com.mivora.rangers.offline.lastfmapi.LastFmClient.getInstance(context).getArtistInfo(query, new com.mivora.rangers.offline.lastfmapi.callbacks.ArtistInfoListener() {
                    @Override
                    public void onArtistInfoFailed() {

                    }

                    // A valid result goes through the same Universal Image Loader steps as genres,
                    // including the palette tint in grid mode.
                    @Override
                    public void onArtistInfoLoaded(com.mivora.rangers.offline.lastfmapi.models.LastFmArtist result) {
                        if (result != null && holder.stationNameText.getText().toString().equals(query.artist)) {
                            holder.discImage.setImageResource(android.R.color.transparent);

                            // artistImageIndex is 3 in GRID mode and 2 in LIST mode, and here it is
                            // used as an index into result.images. The images list must
                            // therefore hold more than that many entries.
                            ImageLoader.getInstance().displayImage(result.images.get(artistImageIndex).url,
                                    holder.discImage,
                                    new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .cacheOnDisk(true)
                                            .resetViewBeforeLoading(true).build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(final String imageUri, final View view) {

                                        }

                                        // Same handling as the genre callback: show the picture,
                                        // hide the letter, and tint the cell only in grid mode
                                        // with coloured footers on.
                                        @Override
                                        public void onLoadingComplete(final String imageUri, final View view,
                                                      final Bitmap loadedImage) {
                                            try {

                                                final ItemViewHolder holder =
                                                        (ItemViewHolder) view.getTag();

                                                holder.labelText.setVisibility(View.INVISIBLE);
                                                holder.discImage.setVisibility(View.VISIBLE);

                                                if (PrefsManager.getInstance(context)
                                                        .getColoredFooters()) {
                                                    switch (RadioApplication.displayMode) {
                                                        case GRID:
                                                            try {
                                                                new Palette.Builder(loadedImage).generate(new Palette.PaletteAsyncListener() {
                                                                    @Override
                                                                    public void onGenerated(Palette palette) {
                                                                        // Use generated instance
                                                                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                                                        if (vibrantSwatch != null) {

                                                                            int color = vibrantSwatch.getRgb();

                                                                            holder.itemView.setBackgroundColor(color);
                                                                            holder.categoryText.setTextColor(vibrantSwatch.getTitleTextColor());
                                                                            holder.stationNameText.setTextColor(vibrantSwatch.getBodyTextColor());

                                                                        } else {
                                                                            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                                                            if (mutedSwatch != null) {
                                                                                int color = mutedSwatch.getRgb();
                                                                                holder.itemView.setBackgroundColor(color);
                                                                                int textColor = com.mivora.rangers.offline.utils.ColorUtils.getTextColor(color);
                                                                                holder.categoryText.setTextColor(textColor);
                                                                                holder.stationNameText.setTextColor(textColor);
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                            }
                                                            break;
                                                        case LIST:

                                                            break;
                                                    }
                                                }
                                            } catch (NullPointerException e) {
                                            }
                                        }

                                        // A failed or cancelled picture load brings back the
                                        // letter from the label tag. Only a failed artist lookup
                                        // leaves the row unchanged.
                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                      com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                            try {
                                                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                                                holder.labelText.setVisibility(View.VISIBLE);
                                                holder.labelText.setText(holder.labelText.getTag().toString());
                                                holder.discImage.setVisibility(View.INVISIBLE);
                                            } catch (NullPointerException e) {
                                            }

                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            try {
                                                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                                                holder.labelText.setVisibility(View.VISIBLE);
                                                holder.labelText.setText(holder.labelText.getTag().toString());
                                                holder.discImage.setVisibility(View.INVISIBLE);
                                            } catch (NullPointerException e) {
                                            }

                                        }
                                    }
                            );

                        }
                    }
                });


                // Artists also return early, with no selection colour and no Glide load.
                return;

            case 4:

                // The shown name is capitalised, but the image name below is built from the raw
                // name lower-cased, with spaces as underscores; e.g. United Kingdom gives
                // united_kingdom.
                holder.stationNameText
                        .setText(UiUtils
                                .capitalize(displayedData
                                        .getListCountry().get(position)
                                        .getCountryName()));
                // Countries have no second line, and clearing it stops a recycled row from keeping
                // an earlier item's text.
                holder.categoryText.setText("");
                label = String.valueOf(displayedData
                        .getListCountry().get(position).getCountryName()
                        .charAt(0));



                String imageParamCountry = displayedData
                        .getListCountry().get(position).getCountryName()
                        .toLowerCase().replace(" ", "_");

                imageUrl = "https://storage.googleapis.com/country_icons/" + imageParamCountry + ".jpg";

                // Countries, unlike genres and languages, continue to the selection check and the
                // Glide load below.
                break;

            case 5:

                holder.categoryText.setText("");

                // The language name serves both as the shown text and as the image name. It is
                // only lower-cased, so unlike genre names, a two-word language keeps its space in
                // the address.
                String imageParamLanguage = displayedData.getListLanguage().get(position).getLanguageName();

                holder.stationNameText.setText(imageParamLanguage);
                label = String.valueOf(displayedData.getListLanguage().get(position).getLanguageName().charAt(0));

                imageUrl = "https://storage.googleapis.com/fm_happy_hours_language/low/" + imageParamLanguage.toLowerCase() + ".jpg";

                //set holder for image and label
                holder.discImage.setTag(holder);
                holder.labelText.setTag(label);

                // Blanks any picture the recycled row still shows before the language picture
                // loads.
                holder.discImage.setImageResource(android.R.color.transparent);

                // Same loader options and callbacks as the genre case: cache in memory and on
                // disk, show the letter on failure, and tint only in grid mode with coloured
                // footers on.
                ImageLoader.getInstance().displayImage(imageUrl,
                        holder.discImage,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .resetViewBeforeLoading(true).build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(final String imageUri, final View view) {

                            }

                            @Override
                            public void onLoadingComplete(final String imageUri, final View view,
                                          final Bitmap loadedImage) {
                                try {

                                    final ItemViewHolder holder =
                                            (ItemViewHolder) view.getTag();

                                    holder.labelText.setVisibility(View.INVISIBLE);
                                    holder.discImage.setVisibility(View.VISIBLE);


                                    if (PrefsManager.getInstance(context)
                                            .getColoredFooters()) {
                                        switch (RadioApplication.displayMode) {
                                            case GRID:
                                                try {
                                                    new Palette.Builder(loadedImage).generate(new Palette.PaletteAsyncListener() {
                                                        @Override
                                                        public void onGenerated(Palette palette) {
                                                            // Use generated instance
                                                            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                                            if (vibrantSwatch != null) {

                                                                int color = vibrantSwatch.getRgb();

                                                                holder.itemView.setBackgroundColor(color);
                                                                holder.categoryText.setTextColor(vibrantSwatch.getTitleTextColor());
                                                                holder.stationNameText.setTextColor(vibrantSwatch.getBodyTextColor());

                                                            } else {
                                                                Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                                                if (mutedSwatch != null) {
                                                                    int color = mutedSwatch.getRgb();
                                                                    holder.itemView.setBackgroundColor(color);
                                                                    int textColor = com.mivora.rangers.offline.utils.ColorUtils.getTextColor(color);
                                                                    holder.categoryText.setTextColor(textColor);
                                                                    holder.stationNameText.setTextColor(textColor);
                                                                }
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }
                                                break;
                                            case LIST:

                                                break;
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                try {
                                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                                    holder.labelText.setVisibility(View.VISIBLE);
                                    holder.labelText.setText(holder.labelText.getTag().toString());
                                    holder.discImage.setVisibility(View.INVISIBLE);
                                } catch (NullPointerException e) {
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                try {
                                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                                    holder.labelText.setVisibility(View.VISIBLE);
                                    holder.labelText.setText(holder.labelText.getTag().toString());
                                    holder.discImage.setVisibility(View.INVISIBLE);
                                } catch (NullPointerException e) {
                                }

                            }
                        }
                );

                // Languages return here, so they are never highlighted as selected.
                return;

            // Unknown list types leave label and imageUrl as the previous bind left them.
            // getItemCount returns 0 for these types, so the RecyclerView never sends a bind down
            // this path.
            default:

                break;
        }

        // Both the position and the name must agree. With session position 5 and title jazz fm,
        // row 5 showing Jazz FM is highlighted, but row 5 is not once a filter has put another
        // station there.
        if (position == selectedIndex
                && holder.stationNameText.getText().toString()
                .equalsIgnoreCase(selectedStationName)) {
            holder.itemView.setBackgroundResource(selectionDrawable);
        } else {
            holder.itemView.setBackgroundResource(resId);
        }


        // Drops the previous item's picture before the new load, so a recycled row does not
        // briefly show the wrong image.
        holder.discImage.setImageDrawable(null);


        // An image address that is null or empty goes straight to the letter fallback without any
        // request.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The load reports later, after other rows have been bound: it keeps this row's label.
            final String label = this.label;

            // The letter shows until Glide reports a ready picture.
            holder.labelText.setVisibility(View.VISIBLE);
            holder.discImage.setVisibility(View.INVISIBLE);
            holder.labelText.setText("" + label);

            // thumbnail(0.2f) first shows the same image at a fifth of its size while the full one
            // loads. into(discImage) replaces any earlier Glide request on this view, which covers
            // rows recycled while a load is running.
            com.bumptech.glide.Glide.with(context).load(imageUrl)
                    .thumbnail(0.2f).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                    // Returning false lets Glide still set the drawable into the image view; this
                    // listener only swaps which view is visible.
                    holder.labelText.setText("");
                    holder.labelText.setVisibility(View.INVISIBLE);
                    holder.discImage.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e,
                                 Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                 boolean isFirstResource) {
                    // On failure the letter comes back and the image is cleared. Returning false
                    // leaves Glide's own failure handling in place.
                    holder.labelText.setVisibility(View.VISIBLE);
                    holder.discImage.setVisibility(View.INVISIBLE);
                    holder.labelText.setText("" + label);
                    holder.discImage.setImageDrawable(null);

                    return false;
                }
            })
                    .into(holder.discImage);

        } else {
            // A picture still loading for the holder's previous item must not land here.
            com.bumptech.glide.Glide.with(context).clear(holder.discImage);
            // Without an image address the row shows only its letter.
            holder.labelText.setVisibility(View.VISIBLE);
            holder.discImage.setVisibility(View.INVISIBLE);
            holder.labelText.setText("" + label);
        }
    }

    /**
     * A null listener is rejected at once rather than failing later on click.
     */
    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        if (itemClickListener == null)
            throw new NullPointerException(
                    "OnItemClickListener should not to be null Layout Adapter");
        this.itemClickListener = itemClickListener;
    }

    /**
     * An inner, non-static class: it reads the adapter's listType and writes its darkTheme, so
     * each holder is styled for the list type the adapter was built with.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView discImage;
        public final TextView categoryText;
        private final TextView stationNameText;
        private final ImageView infoButton;
        private final TextView labelText;
        private final TextView dateTimeText;

        public ItemViewHolder(final View itemView, final Context context) {
            super(itemView);
            // Views are looked up once per holder, so binds only set their content. A layout
            // without one of these ids leaves that field null.
            discImage = (ImageView) itemView.findViewById(R.id.iv_disc);
            categoryText = (TextView) itemView.findViewById(R.id.tvCategory);
            stationNameText = (TextView) itemView
                    .findViewById(R.id.tvStationName);
            infoButton = (ImageView) itemView.findViewById(R.id.btnInfo);
            labelText = (TextView) itemView.findViewById(R.id.tvLabel);
            dateTimeText = (TextView) itemView.findViewById(R.id.tvDateTime);

            // This background is then replaced by the theme colour in both branches below.
            itemView.findViewById(R.id.rlyoutMaterialItem)
                    .setBackgroundResource(R.color.transparent);

            // Read from the default preferences each time a holder is created, so a theme change
            // reaches holders created afterwards.
            darkTheme = PreferenceManager.getDefaultSharedPreferences(
                    itemView.getContext()).getBoolean(
                    "dark_theme", false);

            // Country pictures are stretched to fill the card exactly; others are cropped to fill
            // it while keeping their proportions.
            if (listType == 4) {
                discImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                discImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (darkTheme) {
                stationNameText.setTextColor(context.getResources().getColor(
                        R.color.white_alpha87));
                categoryText.setTextColor(context.getResources().getColor(
                        R.color.white_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem)
                        .setBackgroundResource(R.color.background_dark);

                // Type 7 shows a more icon where other station lists show an info icon. It is the
                // same view with the same click handling.
                if (listType == 7) {
                    infoButton.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ic_more_vert_white_24dp));
                } else {
                    infoButton.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ic_info_outline_white_24dp));
                }
            } else {
                stationNameText.setTextColor(context.getResources().getColor(
                        R.color.black_alpha87));
                categoryText.setTextColor(context.getResources().getColor(
                        R.color.black_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem)
                        .setBackgroundResource(R.color.background_light);

                if (listType == 7) {
                    infoButton.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ic_more_vert_black_24dp));
                } else {
                    infoButton.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ic_info_outline_black_24dp));
                }
            }

            // Only station lists show the button. INVISIBLE rather than GONE keeps its space, so
            // row layouts stay the same across list types.
            if (listType == 1
                    || listType == 7
                    || listType == 6)
                infoButton.setVisibility(View.VISIBLE);
            else
                infoButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both the row and the info button land here. The position comes from the tag set in
     * bindItemView and is passed together with displayedData, so the listener must index the
     * shown, possibly filtered, lists rather than the originals.
     */
    @Override
    public void onClick(final View v) {
        itemClickListener.onItemClick(this, (Integer) v.getTag(), v, displayedData);
    }

    /**
     * Delegates to buildViewHolder, which ignores viewType.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent,
                                             final int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread. Of the two, only publishResults writes displayedData and notifies the adapter.
     */
    private class ItemFilter extends Filter {

        /**
         * Matching is a case-insensitive prefix test against originalData: ro keeps Rock and
         * Romance but not Hard Rock. A null or empty constraint hands back the full original list
         * itself, with its size as the count.
         */
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {

            final FilterResults filterResults = new FilterResults();

            switch (listType) {
                case 3:

                    if (constraint == null || constraint.length() == 0) {
                        filterResults.values = originalData
                                .getArtistInfoList();
                        filterResults.count = originalData
                                .getArtistInfoList().size();
                    } else {
                        final java.util.List<Artist_Info> filterList = new ArrayList<>();

                        for (final Artist_Info artist : originalData
                                .getArtistInfoList()) {
                            if (artist.getArtistName()
                                    .toUpperCase()
                                    .startsWith(
                                            constraint.toString()
                                                    .toUpperCase())) {
                                filterList.add(artist);
                            }
                        }

                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    }

                    break;

                case 2:

                    if (constraint == null || constraint.length() == 0) {
                        filterResults.values = originalData.getGenreList();
                        filterResults.count = originalData.getGenreList()
                                .size();
                    } else {
                        final java.util.List<Genre> filterList = new ArrayList<>();

                        for (final Genre genre : originalData
                                .getGenreList()) {
                            if (genre.getGenreName()
                                    .toUpperCase()
                                    .startsWith(
                                            constraint.toString()
                                                    .toUpperCase())) {
                                filterList.add(genre);
                            }
                        }

                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    }

                    break;

                case 1:

                    if (constraint == null || constraint.length() == 0) {
                        filterResults.values = originalData.getStationsList();
                        filterResults.count = originalData.getStationsList()
                                .size();
                    } else {
                        final java.util.List<Station> filterList = new ArrayList<>();

                        for (final Station station : originalData
                                .getStationsList()) {
                            // Stations match on any of three fields, so 12 finds every station
                            // whose bitrate starts with 12, such as 128, whatever its name or
                            // genre.
                            if (station.getStationName().toUpperCase()
                                    .startsWith(constraint.toString().toUpperCase())
                                    || station.getGenre().toUpperCase()
                                    .startsWith(constraint.toString().toUpperCase())
                                    || station.getBitrate().toUpperCase()
                                    .startsWith(constraint.toString().toUpperCase())) {

                                filterList.add(station);
                            }
                        }

                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    }

                    break;

                case 4:

                    if (constraint == null || constraint.length() == 0) {
                        filterResults.values = originalData.getListCountry();
                        filterResults.count = originalData.getListCountry()
                                .size();
                    } else {
                        final java.util.List<Country> filterList = new ArrayList<>();

                        for (final Country country : originalData
                                .getListCountry()) {
                            // Countries match on the raw name, not the capitalised text shown in
                            // the row.
                            if (country.getCountryName().toUpperCase()
                                    .startsWith(constraint.toString().toUpperCase())) {
                                filterList.add(country);
                            }
                        }

                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    }

                    break;

                case 5:

                    if (constraint == null || constraint.length() == 0) {
                        filterResults.values = originalData.getListLanguage();
                        filterResults.count = originalData.getListLanguage()
                                .size();
                    } else {
                        final java.util.List<Language> filterList = new ArrayList<>();

                        for (final Language language : originalData
                                .getListLanguage()) {
                            // Languages match on the same name that the row shows.
                            if (language.getLanguageName().toUpperCase()
                                    .startsWith(constraint.toString().toUpperCase())) {
                                filterList.add(language);
                            }
                        }

                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    }

                    break;

            }

            // Types 6 and 7 have no case here, so their result keeps null values, and
            // publishResults leaves the station list as it was before still telling the listener
            // and redrawing.
            return filterResults;
        }

        /**
         * Swaps only the current type's list into displayedData. originalData is left as it is, so
         * clearing the search restores every item.
         */
        @Override
        protected void publishResults(final CharSequence constraint,
                                      final FilterResults results) {
            switch (listType) {
                case 3:
                    displayedData
                            .setArtistInfoList(((ArrayList<Artist_Info>) results.values));
                    break;

                case 2:
                    displayedData.setGenreList(((ArrayList<Genre>) results.values));
                    break;

                case 1:
                    displayedData
                            .setStationsList(((ArrayList<Station>) results.values));

                    break;

                case 4:
                    displayedData.setListCountry(((List<Country>) results.values));

                    break;

                case 5:
                    displayedData.setListLanguage(((List<Language>) results.values));

                    break;

            }

            // The listener is told first. If that call throws, including when no listener was set,
            // notifyDataSetChanged is skipped as well, so setDataChangedListener must be called
            // for the list to redraw after filtering.
            try {
                dataChangedListener.onStationSelected(listType, displayedData);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns the same filter on every call, creating it the first time.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    /**
     * Call after the item at position has already been taken out of the data. The removal is
     * animated, and itemCount rows from position onward are rebound so their click tags follow the
     * shift. After row 2 of 10 is removed, 9 items remain and positions 2 to 8 move, so
     * updateRange(2, 7) rebinds them.
     */
    public void updateRange(int position, int itemCount) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemCount);
    }


    /**
     * Gives the fast-scroll bubble the first character of the name at position in displayedData.
     * Types 6 and 7 and unknown types get an empty title, and an empty name would throw at
     * charAt(0).
     */
    @Override
    public String getSectionTitle(int position) {

        String sectionTitle = "";
        switch (listType) {
            case 3:
                Artist_Info artist = displayedData.getArtistInfoList().get(position);

                sectionTitle = sectionTitle + artist.getArtistName().charAt(0);

                break;

            case 2:
                Genre genre = displayedData.getGenreList().get(position);
                sectionTitle = sectionTitle + genre.getGenreName().charAt(0);

                break;

            case 1:
                Station station = displayedData.getStationsList().get(position);

                sectionTitle = sectionTitle + station.getStationName().charAt(0);

                break;

            case 4:
                Country country = displayedData.getListCountry().get(position);

                sectionTitle = sectionTitle + country.getCountryName().charAt(0);

                break;

            case 5:
                Language language = displayedData.getListLanguage().get(position);

                sectionTitle = sectionTitle + language.getLanguageName().charAt(0);

                break;

        }

        return sectionTitle;
    }

    /**
     * publishResults calls this listener after each filter run; set it before filtering so that
     * the list redraws.
     */
    public void setDataChangedListener(StationListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }
}
