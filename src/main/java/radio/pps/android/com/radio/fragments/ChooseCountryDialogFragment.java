/*
 * Shows a MaterialDialog listing countries, each with a flag loaded over the network and a radio
 * button, so the user can pick a home country. onCreate remembers the current home country id and
 * loads the list; onCreateDialog builds the dialog; onActivityCreated fills its RecyclerView;
 * onResume scrolls to the current country. Each radio click writes the chosen id into PrefsManager
 * straight away. So "Set" only checks that an id exists and reports 0 (changed) or 1 (unchanged)
 * to the PositionListener, while cancel writes the remembered id back.
 */
package radio.pps.android.com.radio.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.views.ATERadioButton;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.listeners.PositionListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class ChooseCountryDialogFragment extends BaseDialogFragment {
    private CountryAdapter adapter;
    private MaterialDialog dialog;
    private TuneInBase countryList;
    private PositionListener listener;
    private boolean darkTheme;
    private boolean countryChanged = false;
    private String previousCountryId = "";
    private RecyclerView recyclerView;


    /**
     * Builds a separate dialog that asks the user to pick a country. Its colours follow the
     * "dark_theme" preference, and touching outside does not close it, so only "Ok" does.
     */
    public Dialog createWarningDialog() {
        darkTheme = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false);
        MaterialDialog warningDialog = new MaterialDialog.Builder(getActivity())
                .title("Change Home Country!.")
                .titleColor( darkTheme ? getResources().getColor(R.color.white_alpha87) : getResources().getColor(R.color.black_alpha87))
                .contentColor(darkTheme ? getResources().getColor(R.color.white_alpha87) : getResources().getColor(R.color.black_alpha87))
                .content( "Please choose your home country for better experience.")
                .backgroundColorRes( darkTheme ? R.color.window_background_dark : R.color.window_background)
                .positiveText("Ok")
                .canceledOnTouchOutside(false)
                .build();

        try {
            // Exceptions from the layout direction are only logged; the dialog is returned either way.
            applyLayoutDirection(warningDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return warningDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DialogFragment runs onCreateDialog before onActivityCreated, so the dialog field and its
        // custom view already exist here.
        recyclerView = (RecyclerView) dialog.getCustomView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Span count 1 with vertical orientation, not reversed, gives a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The list comes from countryList, which onCreate loaded.
        adapter = new CountryAdapter(countryList.getListCountry());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsManager prefsManager = PrefsManager.getInstance(getContext());
        // Kept so onCancel can undo clicks, since each radio click saves its country at once.
        previousCountryId = prefsManager.getHomeCountryID();
        DataProvider dataProvider = DataProvider.getInstance(getContext());
        // The list is read in full before the database is closed on the next line; later code uses
        // only this in-memory copy.
        countryList = dataProvider.getCountryList();
        dataProvider.closeSQLiteDatabase();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        darkTheme = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false);
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.choose_country_dialog_dialog_frag, false)
                .backgroundColorRes( darkTheme ? R.color.window_background_dark : R.color.window_background)
                .positiveText("Set")
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
               .onPositive(new MaterialDialog.SingleButtonCallback() {
                   @Override
                   public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                       String homeCountryId = PrefsManager.getInstance(getContext()).getHomeCountryID();
                       // Null, empty or "n/a" (any case) counts as no home country. This branch
                       // does not dismiss, so the dialog stays open under the warning.
                       if (homeCountryId == null || homeCountryId.equalsIgnoreCase("") || homeCountryId.equalsIgnoreCase("n/a")) {
                           createWarningDialog().show();
                       } else {
                           if (listener != null)
                               listener.onPositionChanged(countryChanged ? 0 : 1);
                           dialog.dismiss();
                       }
                   }
                })
                .build();
        try {
            // Same as in createWarningDialog: a failure is logged and the dialog is still
            // returned.
            applyLayoutDirection(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * The fragment hears the dialog's cancel (it sets itself as the dialog's cancel listener).
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onPositionChanged(1);
        // Restore the country that was set when the dialog was opened
        PrefsManager.getInstance(getContext()).setHomeCountryID(previousCountryId);
    }

    @Override
    public void onResume() {
        super.onResume();
        int selectedItemPosition = 0;
        // Counts rows until the first country whose id matches the saved one, ignoring case. For
        // example, a match on the third country gives 2. With no match the loop ends at the list
        // size.
        for (Country thisCountry : countryList.getListCountry()) {
            if (PrefsManager.getInstance(getContext()).getHomeCountryID().equalsIgnoreCase(thisCountry.getId()))
                break;
            ++selectedItemPosition;
        }
        recyclerView.scrollToPosition(selectedItemPosition);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.afollestad.appthemeengine.ATE.apply(this, getThemeName(getContext()));
    }

    private class CountryAdapter
            extends RecyclerView.Adapter {
        private List<Country> countries;
        /**
         * Starts at -1. It is set when a bound row matches the saved id or when a radio is
         * clicked.
         */
        private int selectedPosition = -1;

        CountryAdapter(List<Country> countries) {
            this.countries = countries;
        }

        private void refreshItems(int selection) {
            // Rebinds every row. Each row then reads the saved id again, so the old choice
            // unchecks and the new one checks.
            this.notifyItemRangeChanged(0, this.getItemCount());
        }

        @Override
        public int getItemCount() {
            return this.countries.size();
        }

        public CountryViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_country_item_layout, parent, false);
            return new CountryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCountry((CountryViewHolder) holder, position);
        }

        public void bindCountry(final CountryViewHolder holder, final int position) {
            Country country = this.countries.get(position);

            // Load image
            String countryIconName = country.getCountryName().toLowerCase().replace(" ", "_");
            String imageUrl = "https://storage.googleapis.com/country_icons/" + countryIconName + ".jpg";
            com.bumptech.glide.Glide.with(getContext()).load(imageUrl)
                    .thumbnail(0.5f)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            holder.flagImage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            holder.flagImage.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(holder.flagImage);

            // Set name
            holder.nameText.setText(country.getCountryName());
            // The tag carries the adapter position to the click handler. It is set on every bind
            // because holders are reused for other rows.
            holder.radioButton.setTag(position);
            // Both branches set the check state, since a reused holder keeps the state of the row
            // it showed before.
            if (PrefsManager.getInstance(getContext()).getHomeCountryID().equalsIgnoreCase(country.getId())) {
                holder.radioButton.setChecked(true);
                selectedPosition = position;
            }
            else
                holder.radioButton.setChecked(false);

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newSelected = (Integer) v.getTag();
                    Country country = ChooseCountryDialogFragment.CountryAdapter.this.countries.get(newSelected);
                    ChooseCountryDialogFragment.CountryAdapter.this.selectedPosition = newSelected;
                    // The choice is saved before "Set" is pressed; onCancel puts back the id that
                    // was saved when the dialog opened.
                    PrefsManager.getInstance(v.getContext()).setHomeCountryID(country.getId());
                    countryChanged = true;
                    CountryAdapter.this.refreshItems(selectedPosition);
                }

            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row acts like a tap on its radio button.
                    holder.radioButton.performClick();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class CountryViewHolder extends RecyclerView.ViewHolder {
            private final ImageView flagImage;
            private final TextView nameText;
            private final ATERadioButton radioButton;
            private final View itemView;

            public CountryViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                flagImage = (ImageView) itemView.findViewById(R.id.iv_country_image);
                nameText = (TextView) itemView.findViewById(R.id.tv_country_name);
                radioButton = (ATERadioButton) itemView.findViewById(R.id.country_radiobutton);
                // The name colour is ATE's primary text colour for the current theme name, read
                // once when the holder is made.
                nameText.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(getContext(), getThemeName(getContext())));
            }
        }
    }
}
