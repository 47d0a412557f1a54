/*
 * Lists languages as square tiles, each showing the full name and its first two letters, with one
 * tile highlighted as selected. The tile size comes from the device width in PrefsManager. The
 * constructor copies the given TuneInBase fields into a separate display object that the count and
 * binding read. A tap updates selectedPosition, tells the registered OnItemClickListener, then
 * rebinds every row so the highlight moves.
 */
package radio.pps.android.com.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import radio.pps.android.com.radio.Pojo.Language;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class LanguageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private OnItemClickListener listener;
    /**
     * Index of the highlighted tile; it starts at 0, so the first language is highlighted before
     * any tap.
     */
    int selectedPosition = 0;
    int cellWidth = 0;


    private TuneInBase tuneInData;
    private TuneInBase displayedData;
    private final Context context;

    public LanguageAdapter(Context context, TuneInBase data) {
        this.context = context;
        tuneInData = data;
        displayedData = new TuneInBase();
        displayedData.setBaseXspf(tuneInData.getBaseXspf());
        displayedData.setBaseM3u(tuneInData.getBaseM3u());
        displayedData.setBasePls(tuneInData.getBasePls());
        displayedData.setLoadCategory(tuneInData.getLoadCategory());
        displayedData.setArtistInfoList(tuneInData.getArtistInfoList());
        displayedData.setGenreList(tuneInData.getGenreList());
        displayedData.setStationsList(tuneInData.getStationsList());
        displayedData.setListCountry(tuneInData.getListCountry());
        displayedData.setListLanguage(tuneInData.getListLanguage());
        // Tiles are one fifth of the device width, rounded; 1080 px gives 216 px.
        this.cellWidth = Math.round(PrefsManager.getInstance(this.context).getDeviceWidthInt() * 0.2f);
    }


    @Override
    public int getItemCount() {
        return displayedData.getListLanguage().size();
    }


    public LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_item_list_view_layout, parent, false);

        LanguageViewHolder vh = new LanguageViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder
                                         viewHolder, int pos) {
        // Every row is created by createLanguageViewHolder, so this cast holds for any holder
        // passed in.
        LanguageViewHolder vh = (LanguageViewHolder) viewHolder;
        bindLanguage(vh, pos);
    }


    public void bindLanguage(final LanguageViewHolder holder, int pos) {
        Language language = displayedData.getListLanguage().get(pos);
        holder.titleText.setText(language.getLanguageName().toString());
        // Names need at least two characters, since substring(0, 2) throws otherwise; "English"
        // gives "En".
        final String initial = language.getLanguageName().substring(0, 2);
        holder.labelText.setText(initial);
        // Both branches set a colour because holders are recycled and would otherwise keep another
        // row's highlight.
        if (selectedPosition == pos) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.window_background_dark));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#443B3A"));

        }
        holder.itemView.setTag(pos);
        holder.itemView.setOnClickListener(this);

    }


    public void setOnLanguageClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);

    }


    @Override
    public void onClick(View v) {
        // The tag set in bindLanguage is the tapped position.
        selectedPosition = (Integer) v.getTag();
        // The listener must be set through setOnLanguageClickListener before any tap; it receives
        // the original tuneInData.
        listener.onItemClick(this, selectedPosition, v, tuneInData);
        // A full refresh is needed because the previously highlighted row must be rebound with the
        // plain colour too.
        notifyDataSetChanged();
    }

    /**
     * An inner class so it can read the adapter's cellWidth and context when sizing the tile.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        private View itemView;
        private final TextView labelText;


        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            labelText = (TextView) itemView.findViewById(R.id.tvLabel);
            // Width and height both equal cellWidth less the grid spacing, which makes the tile
            // square, and the title is capped to that same width.
            itemView.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().width = cellWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid);
            itemView.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().height = cellWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid);

            titleText.getLayoutParams().width = cellWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid);
            titleText.setTextColor(context.getResources().getColor(R.color.white_alpha87));
            labelText.setTextColor(context.getResources().getColor(R.color.white_alpha54));

        }
    }
}
