/*
 * Lists radio stations in list or grid form according to the app-wide display mode, with Glide
 * logos, a first-letter fallback, a text filter and fast-scroll section titles. sourceData holds
 * the full station set, and displayedData is what the count, binding, section titles and clicks
 * read. setStations replaces both, while StationFilter replaces only the displayed station list.
 * Taps on a row or on its info button go to one OnItemClickListener, together with the position
 * tag and displayedData.
 */
package radio.pps.android.com.radio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.rangers.offline.custom.widgets.FastScrollRecyclerView;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class StationAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        Filterable,
        FastScrollRecyclerView.SectionedAdapter
{

    private OnItemClickListener listener;

    /**
     * The full data set; the filter always searches this one, never the filtered view.
     */
    private TuneInBase sourceData;
    private TuneInBase displayedData;
    private StationFilter filter;
    private final Context context;
    private int cellWidth;
    private int cellHeight;
    private int logoSize;

    private int backgroundColor, categoryColor;

    public StationAdapter(Context context, TuneInBase data,final int backgroundColor,final int categoryColor) {
        this.context = context;
        // Cells are a third of the width and a quarter of the height; on a 1080 x 1920 screen that
        // is 360 x 480, and logoSize is 360.
        this.cellWidth = PrefsManager.getInstance(this.context).getDeviceWidthInt() / 3;
        this.cellHeight = PrefsManager.getInstance(this.context).getDeviceHeightInt() / 4;
        this.logoSize = cellHeight * 3 / 4;
        sourceData = data;
        // A separate TuneInBase so the filter can swap its station list while sourceData still
        // holds the full set.
        displayedData = new TuneInBase();
        displayedData.setBaseXspf(sourceData.getBaseXspf());
        displayedData.setBaseM3u(sourceData.getBaseM3u());
        displayedData.setBasePls(sourceData.getBasePls());
        displayedData.setLoadCategory(sourceData.getLoadCategory());
        displayedData.setArtistInfoList(sourceData.getArtistInfoList());
        displayedData.setGenreList(sourceData.getGenreList());
        displayedData.setStationsList(sourceData.getStationsList());
        this.backgroundColor = backgroundColor;
        this.categoryColor = categoryColor;
    }

    // Total Station count
    @Override
    public int getItemCount() {
        return displayedData.getStationsList().size();
    }

    public StationViewHolder createStationViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        // The mode is read each time a holder is created, so holders that already exist keep the
        // layout they were built with.
        switch (RadioApplication.displayMode) {
            case LIST:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.material_design_item_list_view_layout, parent, false);
                break;
            case GRID:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.material_design_item_grid_view_layout, parent, false);
                // In grid mode a card is one third of the device width minus spacing. The inner
                // views use MATCH_PARENT to fill that card.
                v.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().width = cellWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid);
                v.findViewById(R.id.cv_cell_main).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                v.findViewById(R.id.content_frame).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }

        StationViewHolder vh = new StationViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        StationViewHolder vh = (StationViewHolder) viewHolder;
        bindStation(vh, pos);
    }

    /**
     * Replaces the data set, this time also copying the country and language lists, and redraws
     * every row; any earlier filter result is dropped because displayedData is rebuilt from the
     * new source.
     */
    public void setStations(TuneInBase stationsData) {
        sourceData = stationsData;
        displayedData = new TuneInBase();
        displayedData.setBaseXspf(sourceData.getBaseXspf());
        displayedData.setBaseM3u(sourceData.getBaseM3u());
        displayedData.setBasePls(sourceData.getBasePls());
        displayedData.setLoadCategory(sourceData.getLoadCategory());
        displayedData.setArtistInfoList(sourceData.getArtistInfoList());
        displayedData.setGenreList(sourceData.getGenreList());
        displayedData.setStationsList(sourceData.getStationsList());
        displayedData.setListCountry(sourceData.getListCountry());
        displayedData.setListLanguage(sourceData.getListLanguage());
        notifyDataSetChanged();

    }

    public void bindStation(final StationViewHolder holder, int pos) {

        Station station = displayedData.getStationsList().get(pos);
        holder.nameText.setText(station.getStationName().toString());
        // The genre goes through UiUtils.capitalize and is followed by five spaces, the bitrate
        // and "kbps".
        holder.genreText.setText(UiUtils.capitalize(station.getGenre()) + "     " + station.getBitrate() + "kbps");

        // The first character of the name is the fallback label; an empty name would throw here.
        final String initial = String.valueOf(station.getStationName().charAt(0));

        // Clearing the image first keeps a recycled holder from showing the previous station's
        // logo while the new one loads.
        holder.logoView.setImageResource(android.R.color.transparent);

        final String url = station.getLogoUrl();

        if (url == null || url.isEmpty()) {
            // A logo still loading for the holder's previous station must not land here.
            Glide.with(this.context).clear(holder.logoView);
            holder.labelText.setVisibility(View.VISIBLE);
            holder.logoView.setVisibility(View.INVISIBLE);
            holder.labelText.setText(initial);

        } else {
            Glide
                    .with(this.context)
                    .load(url)
                    .thumbnail(0.5f)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // On failure the initial letter takes the logo's place, the same as in
                            // the no-URL branch.
                            holder.labelText.setVisibility(View.VISIBLE);
                            holder.logoView.setVisibility(View.INVISIBLE);
                            holder.labelText.setText(initial);

                            // Returning false lets Glide continue with its default error handling.
                            return false;

                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // On success the letter label is emptied and hidden so only the logo
                            // shows.
                            holder.labelText.setText("");
                            holder.labelText.setVisibility(View.INVISIBLE);
                            holder.logoView.setVisibility(View.VISIBLE);
                            return false;

                        }
                    }).into(holder.logoView);
        }

        // Both the row and the info button carry the position; the listener gets the clicked view
        // itself and can tell the two apart.
        holder.itemView.setTag(pos);

        holder.infoButton.setTag(pos);

        holder.itemView.setOnClickListener(this);
        holder.infoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener must be set before any click arrives. The tag is a position in
        // displayedData, the data passed along.
        listener.onItemClick(this, (Integer) view.getTag(), view, displayedData);
    }


    public void setOnStationClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }


    @Override
    public String getSectionTitle(int pos) {
        // The fast-scroll bubble shows the first character of the station name at that position,
        // e.g. "J" for "Jazz Radio".
        return "" + displayedData.getStationsList().get(pos).getStationName().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStationViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every search goes through the same Filter.
        if (filter == null) {
            filter = new StationFilter();
        }
        return filter;
    }

    /**
     * A static class, so it reads theme colours through its own view's context; the dark_theme
     * preference is read once for each holder, when it is created.
     */
    public static class StationViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        public final TextView genreText;
        private final ImageView logoView;
        private final TextView labelText;
        private View itemView;
        private final ImageView infoButton;

        public StationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.iv_disc);
            genreText = (TextView) itemView.findViewById(R.id.tvCategory);
            nameText = (TextView) itemView.findViewById(R.id.tvStationName);
            labelText = (TextView) itemView.findViewById(R.id.tvLabel);
            infoButton = (ImageView) itemView.findViewById(R.id.btnInfo);
            // The info button is made visible in both layouts.
            infoButton.setVisibility(View.VISIBLE);
            if (PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).getBoolean("dark_theme", false)) {
                nameText.setTextColor(itemView.getContext().getResources().getColor(R.color.white_alpha87));
                genreText.setTextColor(itemView.getContext().getResources().getColor(R.color.white_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.window_background_dark);
                infoButton.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_info_outline_white_24dp));
            } else {
                nameText.setTextColor(itemView.getContext().getResources().getColor(R.color.black_alpha87));
                genreText.setTextColor(itemView.getContext().getResources().getColor(R.color.black_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.window_background);
                infoButton.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_info_outline_black_24dp));
            }


        }
    }

    private class StationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                ArrayList<Station> filteredList = new ArrayList<Station>();
                for (Station station : sourceData.getStationsList()) {
                    if (station.getStationName().toUpperCase().startsWith(constraint.toString().toUpperCase()) ||
                            station.getGenre().toUpperCase().startsWith(constraint.toString().toUpperCase()) ||
                            station.getBitrate().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        filteredList.add(station);
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            } else {
                // Null or empty text brings back the full source list.
                filterResults.values = sourceData.getStationsList();
                filterResults.count = sourceData.getStationsList().size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and changes only the displayed station list, so count,
            // binding and click positions now index the filtered list.
            displayedData.setStationsList((ArrayList<Station>) results.values);
            notifyDataSetChanged();
        }

    }

}
