/*
 * Shows a searchable station list as grid cells or list rows, each with the station name, genre
 * plus bitrate, and a remote logo or the name's first letter. Layout comes from
 * RadioApplication.displayMode and colours from the dark_theme preference, both read when a holder
 * is created. Source stations stay in stationData, while rows come from filteredStations, a second
 * TuneInBase built in the constructor. The filter searches the source list and replaces only the
 * filtered container's station list. Holders keep the filteredStations object and the listener
 * current at their creation, and report clicks with both plus getAdapterPosition().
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnStationClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class StationListAdapter extends RecyclerView.Adapter implements Filterable {
    private final Context context;
    private int itemWidth;
    private int itemHeight;
    private int imageSize;
    /**
     * Full source stations; only the constructor assigns it, so every search starts from this
     * list.
     */
    private TuneInBase stationData;
    /**
     * Container rows are drawn from; shared by every holder and updated by publishResults.
     */
    private TuneInBase filteredStations;
    private OnStationClickListener onItemClickListener;
    /**
     * Created lazily by getFilter and then reused.
     */
    private StationListFilter filter;

    public StationListAdapter(Context context, TuneInBase station) {
        this.context = context;
        stationData = station;
        filteredStations = new TuneInBase();
        // The copy carries the source's base URLs, category, artist and genre lists; its station
        // list starts as the very list the source returns.
        filteredStations.setBaseXspf(this.stationData.getBaseXspf());
        filteredStations.setBaseM3u(this.stationData.getBaseM3u());
        filteredStations.setBasePls(this.stationData.getBasePls());
        filteredStations.setLoadCategory(this.stationData.getLoadCategory());
        filteredStations.setArtistInfoList(this.stationData.getArtistInfoList());
        filteredStations.setGenreList(this.stationData.getGenreList());
        filteredStations.setStationsList(this.stationData.getStationsList());
        // A third of the device width, e.g. 1080 px gives 360; grid cells use it.
        itemWidth = (PrefsManager.getInstance(context).getDeviceWidthInt() / 3);
        itemHeight = PrefsManager.getInstance(context).getDeviceHeightInt() / 4;
        // Three quarters of a quarter of the device height, e.g. 1920 px gives 480 and then 360.
        imageSize = (itemHeight * 3) / 4;
    }

    @Override
    public int getItemCount() {

        // Follows the filtered list, so a search with no matches gives 0 rows.
        return filteredStations.getStationsList().size();
    }

    public StationListAdapter.StationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The display mode is read per holder, so after a switch, holders created earlier keep
        // their old layout until replaced.
        switch (RadioApplication.displayMode) {

            case GRID:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_design_item_grid_view_layout, parent, false);
                // A grid cell spans a third of the screen minus the spacing dimension, e.g. 360 px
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

        // The holder captures filteredStations and the listener as they are now; a listener set
        // later does not reach holders already created.
        return new StationListAdapter.StationListViewHolder(view, filteredStations, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The adapter is declared without a holder type, so RecyclerView calls this signature; it
        // casts and hands off to the typed overload.
        StationListAdapter.StationListViewHolder viewHolderData = (StationListAdapter.StationListViewHolder) viewHolder;
        onBindViewHolder(viewHolderData, pos);
    }

    public void onBindViewHolder(final StationListAdapter.StationListViewHolder viewHolder, int pos) {
        // pos indexes the filtered list, not the source list.
        Station station = filteredStations.getStationsList().get(pos);

        viewHolder.stationName.setText(station.getStationName().toString());
        // Capitalised genre, five spaces, then the bitrate with "kbps", e.g. bitrate "128" ends
        // the line in "128kbps".
        viewHolder.category.setText(UiUtils.capitalize(station.getGenre()) + "     " + station.getBitrate() + "kbps");
        viewHolder.infoButton.setVisibility(View.VISIBLE);
        // The station name must be non-empty; charAt(0) throws StringIndexOutOfBoundsException
        // otherwise.
        final String text = String.valueOf(station.getStationName().charAt(0));

        final String path = station.getLogoUrl();
        // A null or empty logo URL goes straight to the letter branch.
        if (path != null && !path.isEmpty()) {

            // The letter shows while the logo loads and stays if the load fails.
            viewHolder.logoText.setVisibility(View.VISIBLE);
            viewHolder.logoImage.setVisibility(View.INVISIBLE);
            viewHolder.logoText.setText(text);
            // thumbnail(0.5f) asks Glide for a half-size preview that can appear before the full
            // image.
            Glide.with(context)
                    .load(path)
                    .thumbnail(0.5f)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {

                            // On failure the letter comes back and the image view stays hidden.
                            viewHolder.logoText.setVisibility(View.VISIBLE);
                            viewHolder.logoImage.setVisibility(View.INVISIBLE);
                            viewHolder.logoText.setText(text);
                            // Returning false lets Glide go on with its own failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                            // The logo arrived, so the letter is blanked and hidden behind the
                            // image.
                            viewHolder.logoText.setText("");
                            viewHolder.logoText.setVisibility(View.INVISIBLE);
                            viewHolder.logoImage.setVisibility(View.VISIBLE);
                            // Returning false leaves it to Glide to put the drawable into
                            // logoImage.
                            return false;
                        }
                    })

                    .into(viewHolder.logoImage);


        } else {

            // Without a URL only the letter is shown.
            viewHolder.logoText.setVisibility(View.VISIBLE);
            viewHolder.logoImage.setVisibility(View.INVISIBLE);
            viewHolder.logoText.setText(text);
        }


    }

    public void setOnItemClickListener(OnStationClickListener listener) {
        if (listener == null) {
            // A null listener is rejected at once.
            throw new NullPointerException("OnItemClickListener should not to be null Layout Adapter");
        }
        this.onItemClickListener = listener;
    }

    /**
     * This method changes no station list. It only calls notifyItemRemoved() and
     * notifyItemRangeChanged() with the position and item count.
     */
    public void moveItem(int position, int itemCount) {
        // notifyItemRangeChanged then has RecyclerView rebind itemCount rows from position on, so
        // rows that moved up are drawn again for their new index.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemCount);
    }

    @Override
    public Filter getFilter() {
        // Built on first use and reused for later queries.
        if (filter == null) {
            filter = new StationListFilter();
        }
        return filter;
    }


    public static class StationListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView category;
        private final ImageView logoImage;
        private final TextView stationName;
        private final TextView logoText;
        private final ImageView infoButton;
        /**
         * The adapter's filteredStations object, shared by all holders.
         */
        private final TuneInBase station;
        private final OnStationClickListener listener;
        private int position = 0;

        public StationListViewHolder(View itemView, TuneInBase station, OnStationClickListener listener) {
            super(itemView);
            this.station = station;
            this.listener = listener;
            logoImage = itemView.findViewById(R.id.iv_disc);
            category = itemView.findViewById(R.id.tvCategory);
            stationName = itemView.findViewById(R.id.tvStationName);
            logoText = itemView.findViewById(R.id.tvLabel);
            infoButton = itemView.findViewById(R.id.btnInfo);
            infoButton.setVisibility(View.VISIBLE);
            // The theme is read once, when the holder is created; a later change to dark_theme
            // reaches only holders created after it.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
            if (preferences.getBoolean("dark_theme", false)) {

                // Dark theme uses white text alphas, the dark window background and a white
                // overflow icon.
                stationName.setTextColor(itemView.getContext().getResources().getColor(R.color.white_alpha87));
                category.setTextColor(itemView.getContext().getResources().getColor(R.color.white_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.window_background_dark);
                infoButton.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_more_vert_white_24dp));

            } else {
                // Light theme uses black text alphas, the normal window background and a black
                // overflow icon.
                stationName.setTextColor(itemView.getContext().getResources().getColor(R.color.black_alpha87));
                category.setTextColor(itemView.getContext().getResources().getColor(R.color.black_alpha54));
                itemView.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.window_background);
                infoButton.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
            }
            // Row and button share one handler; the listener tells them apart by the view it
            // receives.
            itemView.setOnClickListener(this);
            infoButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is the row's place in the current filtered list, or
            // RecyclerView.NO_POSITION (-1) while a layout is pending.
            listener.onStationClick(v, this.station, getAdapterPosition());
        }
    }

    private class StationListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            int count = 0;
            // A null or empty query brings back the full source list.
            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<Station> filteredList = new ArrayList<Station>();
                for (Station station : stationData.getStationsList()) {
                    // Case-insensitive prefix match on name, genre or bitrate, e.g. "po" matches
                    // the name "Pop Hits" or the genre "pop", and "32" matches bitrate "320".
                    // Genre and bitrate must be non-null.
                    if (station.getStationName().toUpperCase().startsWith(charSequence.toString().toUpperCase()) || station.getGenre().toUpperCase().startsWith(charSequence.toString().toUpperCase()) || station.getBitrate().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                        filteredList.add(station);
                    }
                }
                results.values = filteredList;
                count = filteredList.size();
            } else {
                // The source list itself is returned, not a copy made here.
                results.values = stationData.getStationsList();
                count = stationData.getStationsList().size();
            }
            results.count = count;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread after performFiltering. Only the station list inside
            // filteredStations changes, so holders keep seeing the same container.
            filteredStations.setStationsList((ArrayList<Station>) filterResults.values);

            // A full refresh, since a new query can change any number of rows.
            notifyDataSetChanged();
        }

    }


}
