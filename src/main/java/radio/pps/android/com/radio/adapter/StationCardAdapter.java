/*
 * Binds station cards in grid or list form, chosen from RadioApplication.displayMode when each
 * holder is created, and themed from the dark_theme preference read at that same moment. The
 * adapter is its own click listener. Each bind tags the card and its info button with the row
 * position, and onClick reads that tag back and passes the adapter, position, clicked view and
 * stationData to itemClickListener. A logo URL starts a Glide load, with the station's first
 * letter shown until the image is ready or if it fails.
 */
package radio.pps.android.com.radio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Cards for one station list, built from a copy of the given TuneInBase's fields. Rows appear only
 * for view type 8. A tap on a card or on its info button goes to this adapter's listener,
 * together with the row position.
 */
public class StationCardAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * onClick throws if no listener was ever set.
     */
    private OnItemClickListener itemClickListener;
    private final Context context;
    /**
     * Container the cards are drawn from; it is built in the constructor and handed out on every
     * click.
     */
    private final TuneInBase stationData;
    /**
     * Fixed at construction; getItemCount and onBindViewHolder both switch on it.
     */
    private int viewType = 0;
    private int itemWidth;
    private int itemHeight;
    private int imageSize;

    /**
     * The caller's TuneInBase, read only by the constructor.
     */
    private TuneInBase stations;

    public StationCardAdapter(Context context, int viewType, TuneInBase tuneInBase) {
        this.context = context;
        stations = tuneInBase;
        // Copies every field the constructor reads, including country and language lists; the
        // station list is the one the caller's object returns.
        stationData = new TuneInBase();
        stationData.setBaseXspf(this.stations.getBaseXspf());
        stationData.setBaseM3u(this.stations.getBaseM3u());
        stationData.setBasePls(this.stations.getBasePls());
        stationData.setLoadCategory(this.stations.getLoadCategory());
        stationData.setArtistInfoList(this.stations.getArtistInfoList());
        stationData.setGenreList(this.stations.getGenreList());
        stationData.setStationsList(this.stations.getStationsList());
        stationData.setListCountry(this.stations.getListCountry());
        stationData.setListLanguage(this.stations.getListLanguage());
        this.viewType = viewType;
        // A third of the device width, e.g. 1080 px gives 360; grid cells use it.
        itemWidth = (PrefsManager.getInstance(context).getDeviceWidthInt() / 3);
        itemHeight = PrefsManager.getInstance(context).getDeviceHeightInt() / 4;
        // Three quarters of a quarter of the device height, e.g. 1920 px gives 480 and then 360.
        imageSize = (itemHeight * 3) / 4;
    }

    @Override
    public int getItemCount() {
        // only view type 8 shows the station list
        switch (viewType) {
            case 8: {
                return stationData.getStationsList().size();
            }

        }
        // Any other view type gives no rows, so no binding happens for it.
        return 0;
    }

    public StationCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The display mode is read per holder, so after a switch, holders created earlier keep
        // their old layout until replaced.
        switch (RadioApplication.displayMode) {

            case GRID:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_design_item_grid_view_layout, parent, false);
                // A grid card spans a third of the screen minus the spacing dimension, e.g. 360 px
                // minus a 16 px spacing gives 344 px.
                view.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().width = itemWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid);

                // Inner card and frame fill the fixed-width outer layout.
                view.findViewById(R.id.cv_cell_main).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.content_frame).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;

            case LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_design_item_list_view_layout, parent, false);
                break;

        }
        return new StationCardViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The adapter is declared without a holder type, so RecyclerView calls this signature; it
        // casts and hands off to the typed overload.
        StationCardViewHolder viewHolderData = (StationCardViewHolder) viewHolder;
        onBindViewHolder(viewHolderData, pos);
    }

    public void onBindViewHolder(final StationCardViewHolder viewHolder, int pos) {
        switch (viewType) {
            // Mirrors getItemCount: only type 8 has rows to bind.
            case 8: {
                Station station = stationData.getStationsList().get(pos);
                viewHolder.stationName.setText(station.getStationName());
                viewHolder.category.setText(UiUtils.capitalize(station.getGenre()) + "     " + station.getBitrate() + "kbps");
                // The station name must be non-empty; charAt(0) throws
                // StringIndexOutOfBoundsException otherwise.
                final String text = String.valueOf(station.getStationName().charAt(0));


                final String path = station.getLogoUrl();
                // Both views route to this adapter's onClick, which needs a listener to have been
                // set.
                viewHolder.rootView.setOnClickListener(this);
                viewHolder.infoButton.setOnClickListener(this);
                // The tag is rewritten on every bind, so a recycled card reports the row it now
                // shows; onClick unboxes it as an Integer.
                viewHolder.rootView.setTag(pos);
                viewHolder.infoButton.setTag(pos);
                // Clears the logo left by the station this recycled holder showed before.
                viewHolder.logoImage.setImageDrawable(null);

                if (path != null && !path.isEmpty()) {

                    // The letter shows while the logo loads and stays if the load fails.
                    viewHolder.label.setVisibility(View.VISIBLE);
                    viewHolder.logoImage.setVisibility(View.INVISIBLE);
                    viewHolder.label.setText(text);
                    Glide.with(context)
                            .load(path)
                            .thumbnail(0.5f)
                            .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                    viewHolder.label.setVisibility(View.VISIBLE);
                                    viewHolder.logoImage.setVisibility(View.INVISIBLE);
                                    viewHolder.label.setText(text);
                                    viewHolder.logoImage.setImageDrawable(null);

                                    // Returning false lets Glide go on with its own failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    viewHolder.label.setText("");
                                    viewHolder.label.setVisibility(View.INVISIBLE);
                                    viewHolder.logoImage.setVisibility(View.VISIBLE);
                                    // Returning false leaves it to Glide to put the drawable into
                                    // logoImage.
                                    return false;
                                }
                            })

                            .into(viewHolder.logoImage);

                } else {

                    // No logo URL: only the letter is shown, and a logo still loading for the
                    // holder's previous station must not land here.
                    Glide.with(context).clear(viewHolder.logoImage);
                    // The letter replaces the logo area entirely.
                    viewHolder.label.setVisibility(View.VISIBLE);
                    viewHolder.logoImage.setVisibility(View.INVISIBLE);
                    viewHolder.label.setText(text);
                }
                break;
            }

            // Other view types bind nothing; getItemCount gives them no rows anyway.
            default: {

                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener == null) {
            // A null listener is rejected at once.
            throw new NullPointerException("OnItemClickListener should not to be null Layout Adapter");
        }
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Position comes from the tag set at bind time; the whole stationData container is passed,
        // not just the tapped station.
        itemClickListener.onItemClick(this, (Integer) v.getTag(), v, stationData);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class StationCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView category;
        private final View rootView;
        private final ImageView logoImage;
        private final TextView stationName;
        private final TextView label;
        private final ImageView infoButton;
        private final TextView dateTime;

        public StationCardViewHolder(View itemView, Context context) {
            super(itemView);
            // rootView is the card itself; it takes the click listener and the position tag.
            rootView = itemView;
            logoImage = itemView.findViewById(R.id.iv_disc);
            category = itemView.findViewById(R.id.tvCategory);
            stationName = itemView.findViewById(R.id.tvStationName);
            infoButton = itemView.findViewById(R.id.btnInfo);
            label = itemView.findViewById(R.id.tvLabel);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            infoButton.setVisibility(View.VISIBLE);
            // The theme is read once, when the holder is created; a later change to dark_theme
            // reaches only holders created after it.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
            if (preferences.getBoolean("dark_theme", false)) {
                // Dark theme uses a white info icon, white text alphas and the dark background
                // colour.
                infoButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_outline_white_24dp));
                stationName.setTextColor(context.getResources().getColor(R.color.white_alpha87));
                category.setTextColor(context.getResources().getColor(R.color.white_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.background_dark);

            } else {
                // Light theme uses black text alphas, the light background and a black info icon.
                stationName.setTextColor(context.getResources().getColor(R.color.black_alpha87));
                category.setTextColor(context.getResources().getColor(R.color.black_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.background_light);
                infoButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_outline_black_24dp));
            }
        }
    }

}
