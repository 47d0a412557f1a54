/*
 * Shows one flag card per country in a RecyclerView, loading each flag image with Glide while a
 * progress bar spins. The constructor copies the fields of the given TuneInBase one by one into a
 * separate display object, and derives card sizes from the device width stored in PrefsManager.
 * onCreateViewHolder picks a blank spacer or a flag card by view type, and onBindViewHolder fills
 * only flag cards. Each card's position tag lets the shared onClick report the tapped index to the
 * registered OnItemClickListener.
 */
package radio.pps.android.com.radio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;

import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener listener;
    private final int columnWidth;
    private final int halfWidth;
    private final int cellHeight;


    private TuneInBase tuneInData;
    private TuneInBase displayedData;
    private final Context context;

    public CountryAdapter(Context context, TuneInBase data) {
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
        // Sizes come from the device width, with integer division truncating each term on its own;
        // for 1080 px, columnWidth is 540 + 135 = 675, halfWidth is 540 and cellHeight is 270 +
        // 108 = 378.
        this.columnWidth = PrefsManager.getInstance(this.context).getDeviceWidthInt() / 2 + PrefsManager.getInstance(this.context).getDeviceWidthInt() / 4 / 2;
        this.halfWidth = PrefsManager.getInstance(this.context).getDeviceWidthInt() / 2;
        this.cellHeight = halfWidth / 2 + halfWidth / 5;
    }

    @Override
    public int getItemCount() {
        // The spacer positions are counted within this size, not added to it; a list of one entry
        // gives a single position that is both first and last.
        return displayedData.getListCountry().size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof BlankViewHolder) {
            return;
        }
        final CountryViewHolder vh = (CountryViewHolder) holder;
        final Country country = displayedData.getListCountry().get(pos);
        // The icon name is the country name with spaces turned to underscores and then lowercased,
        // so "United Kingdom" becomes "united_kingdom" plus a .jpg suffix.
        String strName = country.getCountryName().replace(" ", "_");
        strName = strName.toLowerCase();
        String countryIconUrl = "https://storage.googleapis.com/country_icons/" + strName + ".jpg";
        // The bar is shown on every bind because a recycled holder may have hidden it, and either
        // listener callback hides it again.
        vh.progressBar.setVisibility(View.VISIBLE);

        Glide
                .with(this.context)
                .load(countryIconUrl)
                .thumbnail(0.5f)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        vh.progressBar.setVisibility(View.GONE);

                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;

                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        vh.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable into flagImage itself.
                        return false;

                    }
                }).into(vh.flagImage);


        // The adapter position is stored as the view's tag so the shared onClick can tell which
        // card was tapped.
        vh.itemView.setTag(pos);

        // The adapter itself is the one click listener for every card.
        vh.itemView.setOnClickListener(this);

    }

    public void setOnCountryClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // The first and last positions are blank spacer cells
    @Override
    public int getItemViewType(int position) {
        // Example: with 10 entries, positions 0 and 9 give type 1 and positions 1 through 8 give
        // type 0.
        return (position == 0 || position == displayedData.getListCountry().size() - 1) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // The spacer is half a column wide, e.g. 675 / 2 = 337 px less the grid spacing, and as
        // tall as a flag card.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blank_layout, parent, false);
            v.findViewById(R.id.llayout_blank).getLayoutParams().width = (columnWidth / 2 - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid));
            v.findViewById(R.id.llayout_blank).getLayoutParams().height = (cellHeight - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid));
            BlankViewHolder vh = new BlankViewHolder(v);
            return vh;
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.country_flag_item_layout, parent, false);

            // A flag card is a full column wide and cellHeight tall, each less the grid spacing.
            v.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().width = (columnWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid));
            v.findViewById(R.id.rlyoutMaterialItem).getLayoutParams().height = (cellHeight - context.getResources().getDimensionPixelSize(R.dimen.spacing_card_artist_radio_grid));
            CountryViewHolder vh = new CountryViewHolder(v);
            return vh;
        }

    }


    @Override
    public void onClick(View v) {
        // The listener must be set through setOnCountryClickListener before any tap, and it
        // receives tuneInData, not displayedData, together with the tagged position.
        listener.onItemClick(this, (Integer) v.getTag(), v, tuneInData);
    }

    /**
     * Looks up the flag image and its progress bar once at creation, so binding needs no view
     * lookups.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView flagImage;
        private final ProgressBar progressBar;
        private View itemView;


        public CountryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            flagImage = (ImageView) itemView.findViewById(R.id.iv_disc);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_country_flag_item);


        }
    }

    /**
     * Wraps the spacer layout; onBindViewHolder returns early for it, so it is never filled with
     * data.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {

        private View itemView;


        public BlankViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

        }
    }


}
