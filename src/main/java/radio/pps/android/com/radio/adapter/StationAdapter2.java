/*
 * Shows radio stations from a TuneInBase as grid or list cells in a RecyclerView, with each
 * station's logo loaded through Glide or its first letter shown in its place. The adapter keeps
 * two objects: tuneIn is the full source, and filteredTuneIn carries the same fields but has its
 * station list swapped by StationFilter. Item count, binding, section names and click reports all
 * read filteredTuneIn, while filtering always searches tuneIn's list, so clearing the query brings
 * every station back. Each holder reports clicks to OnStationClickListener with the TuneInBase it
 * was last bound to and its adapter position.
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

import com.mivora.rangers.offline.custom.widgets.fastscroll.SectionNameProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnStationClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class StationAdapter2 extends RecyclerView.Adapter<StationAdapter2.StationViewHolder> implements Filterable, SectionNameProvider {

    private final Context context;
    private OnStationClickListener listener;
    /**
     * Computed from the device size in PrefsManager with integer division; a 1080 by 1920 screen
     * gives gridColumnWidth 360, quarterHeight 480 and threeQuarterHeight 3 * 480 / 4 = 360, which
     * is three quarters of quarterHeight, not of the screen.
     */
    private final int gridColumnWidth, quarterHeight, threeQuarterHeight;
    private TuneInBase tuneIn;
    private TuneInBase filteredTuneIn;
    private StationFilter filter;

    public StationAdapter2(Context context, TuneInBase tuneIn) {
        super();
        this.context = context;
        this.tuneIn = tuneIn;
        // A separate object is built so the filter can replace filteredTuneIn's station list
        // through its setter while tuneIn's own list field stays as it was.
        filteredTuneIn = new TuneInBase();
        filteredTuneIn.setBaseXspf(tuneIn.getBaseXspf());
        filteredTuneIn.setBaseM3u(tuneIn.getBaseM3u());
        filteredTuneIn.setBasePls(tuneIn.getBasePls());
        filteredTuneIn.setLoadCategory(tuneIn.getLoadCategory());
        filteredTuneIn.setArtistInfoList(tuneIn.getArtistInfoList());
        filteredTuneIn.setGenreList(tuneIn.getGenreList());
        filteredTuneIn.setStationsList(tuneIn.getStationsList());
        gridColumnWidth = PrefsManager.getInstance(this.context).getDeviceWidthInt() / 3;
        quarterHeight = PrefsManager.getInstance(this.context).getDeviceHeightInt() / 4;
        threeQuarterHeight = 3 * quarterHeight / 4;
    }

    @Override
    public int getItemCount() {
        return filteredTuneIn.getStationsList().size();
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // The mode is read only when a holder is created, and all items share one view type, so
        // holders made before a mode change keep their old layout when recycled.
        switch (RadioApplication.displayMode) {
            case GRID:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.material_design_item_grid_view_layout, parent, false);
                // A grid card is one third of the device width less the spacing dimension, and the
                // inner card and frame stretch to fill that width.
                view.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().width = gridColumnWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid);
                view.findViewById(R.id.cv_cell_main).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.content_frame).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case LIST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.material_design_item_list_view_layout, parent, false);
                break;
        }
        // The holder keeps the current listener, and each bind hands it the current TuneInBase. A
        // listener set after holders exist does not reach them, so set it before the list first
        // lays out.
        return new StationViewHolder(view, filteredTuneIn, listener);
    }

    public void updateStations(TuneInBase tuneIn) {
        this.tuneIn = tuneIn;
        // A new object replaces the old one. Existing holders get it when notifyDataSetChanged
        // rebinds them.
        filteredTuneIn = new TuneInBase();
        filteredTuneIn.setBaseXspf(this.tuneIn.getBaseXspf());
        filteredTuneIn.setBaseM3u(this.tuneIn.getBaseM3u());
        filteredTuneIn.setBasePls(this.tuneIn.getBasePls());
        filteredTuneIn.setLoadCategory(this.tuneIn.getLoadCategory());
        filteredTuneIn.setArtistInfoList(this.tuneIn.getArtistInfoList());
        filteredTuneIn.setGenreList(this.tuneIn.getGenreList());
        filteredTuneIn.setStationsList(this.tuneIn.getStationsList());
        filteredTuneIn.setListCountry(this.tuneIn.getListCountry());
        filteredTuneIn.setListLanguage(this.tuneIn.getListLanguage());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final StationViewHolder h, int i) {
        // The position indexes the filtered list, which is the list getItemCount sizes, so the two
        // stay in step after filtering.
        final Station station = filteredTuneIn.getStationsList().get(i);
        // Rebinding refreshes the holder's reference, so a click after updateStations reports the
        // new TuneInBase rather than the one the holder was created with.
        h.tuneInBase = filteredTuneIn;
        h.nameText.setText(station.getStationName().toString());
        h.categoryText.setText(UiUtils.capitalize(station.getGenre())+"     "+station.getBitrate()+"kbps");
        h.infoButton.setVisibility(View.VISIBLE);
        // The station name must be non-empty, since charAt(0) is taken here and again in
        // getSectionName.
        final String initial = String.valueOf(station.getStationName().charAt(0));
        // A recycled holder may still show the previous station's logo, so the image is blanked
        // before any new load starts.
        h.discImage.setImageDrawable(null);
        String logoUrl = station.getLogoUrl();

        if (logoUrl != null && !logoUrl.isEmpty()) {

            // show the first letter until the logo has loaded
            h.labelText.setVisibility(View.VISIBLE);
            h.discImage.setVisibility(View.INVISIBLE);

            h.labelText.setText(initial);

            // thumbnail(0.5f) shows a half-size version first, and returning false from both
            // callbacks lets Glide still put the result or error into the target after the
            // visibility is switched.
            Glide.with(context).load(logoUrl).thumbnail(0.5f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the cell goes back to the letter view, the same state as a
                    // station with no logo.
                    h.labelText.setVisibility(View.VISIBLE);
                    h.discImage.setVisibility(View.INVISIBLE);
                    h.labelText.setText(initial);
                    h.discImage.setImageDrawable(null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    h.labelText.setText("");
                    h.labelText.setVisibility(View.INVISIBLE);
                    h.discImage.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(h.discImage);

        } else {
            // A logo still loading for the holder's previous station must not land here.
            Glide.with(context).clear(h.discImage);
            h.labelText.setVisibility(View.VISIBLE);
            h.discImage.setVisibility(View.INVISIBLE);
            h.labelText.setText(initial);
        }

    }

    public void setOnItemClickListener(OnStationClickListener listener) {
        // Null is rejected here so that onClick, which calls the listener without a check, is not
        // handed a null listener through newly created holders.
        if (listener == null)
            throw new NullPointerException("OnItemClickListener should not to be null Layout Adapter");
        this.listener = listener;
    }

    @Override
    public String getSectionName(int position) {
        // Feeds the fast-scroll bubble with the first character of the visible station, so "Jazz
        // FM" at this position shows "J".
        return "" + filteredTuneIn.getStationsList().get(position).getStationName().charAt(0);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every caller of getFilter shares one filter instance.
        if (filter == null) {
            filter = new StationFilter();
        }
        return filter;
    }

    private class StationFilter extends Filter {

        // matches stations whose name, genre or bitrate starts with the constraint
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query publishes tuneIn's full list, which undoes an earlier filter.
            if (constraint != null && constraint.length() != 0) {

                ArrayList<Station> filterList = new ArrayList<>();
                for (Station station : tuneIn.getStationsList()) {
                    // Case-insensitive prefix test on three fields: "ro" matches the name "Rock
                    // One" or the genre "rock", and "12" matches the bitrate "128", but "ock"
                    // matches none of them.
                    if (station.getStationName().toUpperCase().startsWith(constraint.toString().toUpperCase()) || station.getGenre().toUpperCase().startsWith(constraint.toString().toUpperCase()) || station.getBitrate().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        filterList.add(station);
                    }
                }

                results.values = filterList;
                results.count = filterList.size();

            } else {

                // Android's Filter runs performFiltering on a worker thread, so this reads
                // whatever tuneIn holds at that moment, including one replaced by updateStations.
                results.values = tuneIn.getStationsList();
                results.count = tuneIn.getStationsList().size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread, and both branches above store a list of
            // Stations in values, which this cast relies on.
            filteredTuneIn.setStationsList((ArrayList<Station>) results.values);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up its child views once and applies the theme colours when created, and both the whole
     * cell and the info button route clicks to the single onClick below.
     */
    public static class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView categoryText;
        private final OnStationClickListener listener;
        private final ImageView discImage;
        private final TextView nameText;
        private final ImageView infoButton;
        private TuneInBase tuneInBase;
        private final TextView labelText;

        public StationViewHolder(View view, TuneInBase tuneInBase, OnStationClickListener listener) {
            super(view);
            this.tuneInBase = tuneInBase;
            this.listener = listener;
            this.discImage = (ImageView) view.findViewById(R.id.iv_disc);
            this.categoryText = (TextView) view.findViewById(R.id.tvCategory);
            this.nameText = (TextView) view.findViewById(R.id.tvStationName);
            this.labelText = (TextView) view.findViewById(R.id.tvLabel);
            this.infoButton = (ImageView) view.findViewById(R.id.btnInfo);
            this.infoButton.setVisibility(View.VISIBLE);
            // The dark_theme preference is read only at creation, so holders made before the
            // setting changes keep their old colours until they are recreated.
            if (PreferenceManager.getDefaultSharedPreferences(view.getContext()).getBoolean("dark_theme", false)) {
                nameText.setTextColor(view.getContext().getResources().getColor(R.color.white_alpha87));
                categoryText.setTextColor(view.getContext().getResources().getColor(R.color.white_alpha54));
                view.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.window_background_dark);
                infoButton.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_info_outline_white_24dp));
            } else {
                nameText.setTextColor(view.getContext().getResources().getColor(R.color.black_alpha87));
                categoryText.setTextColor(view.getContext().getResources().getColor(R.color.black_alpha54));
                view.findViewById(R.id.rlyoutMaterialItem).setBackgroundResource(R.color.window_background);
                infoButton.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_info_outline_black_24dp));
            }
            // The cell and the info button share one handler, and the listener receives the
            // clicked view so it can tell them apart.
            view.setOnClickListener(this);
            this.infoButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
            // changing, and the listener receives that value unchanged along with the filtered
            // TuneInBase.
            this.listener.onStationClick(view, this.tuneInBase, getAdapterPosition());
        }
    }
}
