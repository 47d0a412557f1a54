/*
 * Shows the app's settings as a RecyclerView list of SettingsBean rows and runs an action when a
 * row is tapped. onActivityCreated builds the rows, sets up the toolbar and an in-app billing
 * helper, and wires the adapter. On each tap the adapter flips the bean's checkbox status, then
 * handleSettingAction saves the matching preference or starts an intent or dialog chosen by
 * position, and the list is re-bound. Buying ad removal is a chain of callbacks: row 0 queries
 * inventory, inventoryListener starts the purchase flow when nothing is owned, and
 * purchaseListener records a success. onActivityResult gives every result to the billing helper
 * before handling overlay-permission results itself, and buildSettings, handleSettingAction and
 * onActivityResult all rely on the same row positions.
 */
package radio.pps.android.com.radio.fragments;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.views.ATECheckBox;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Pojo.SettingsBean;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.billing.BillingHelper;
import radio.pps.android.com.radio.billing.ErrorResponse;
import radio.pps.android.com.radio.billing.Inventory;
import radio.pps.android.com.radio.billing.Purchase;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnListItemClickListener;
import radio.pps.android.com.radio.utils.PrefsManager;

public class SettingsFragment extends BaseFragment {

    /**
     * Used as the log tag and also as the screen name sent to tracking in onResume.
     */
    private static final String TAG = "m";
    /**
     * Passed to launchPurchaseFlow; the purchase screen's result comes back through
     * onActivityResult, which gives it to the billing helper first.
     */
    final private int purchaseRequestCode = 10001;
    /**
     * Request code for the overlay-permission screen opened from the Bubble Player row;
     * onActivityResult branches on it to save or clear that setting.
     */
    private int bubbleOverlayRequestCode = 5469;
    /**
     * onActivityResult has its own branch for this code, which sets the shake-detector flag from
     * the permission result.
     */
    private int equalizerOverlayRequestCode = 5468;

    /**
     * Result of the system equalizer panel; onActivityResult returns on it without changing any
     * row.
     */
    final private int equalizerIntentRequestCode = 52626;

    /**
     * Empty until onActivityCreated assigns the ad-removal product id; row 0 and both billing
     * listeners compare against it.
     */
    private String productSku = "";

    /**
     * Backs the adapter; its bean objects are changed in place by row taps and by
     * onActivityResult, so positions here must match the row order from buildSettings.
     */
    private List<SettingsBean> settingsList;

    /**
     * Created in onActivityCreated and disposed and set to null in onDestroy; every use after that
     * lands in a catch block.
     */
    private BillingHelper billingHelper;


    private SettingsAdapter adapter;

    /**
     * Builds the rows in a fixed order that handleSettingAction and onActivityResult index by
     * position. The Background Play, Stop Streaming, Bubble Player and Mirror View rows read their
     * current value from PrefsManager, so each rebuild reflects the stored settings.
     */
    private List<SettingsBean> buildSettings() {
        List<SettingsBean> settingsList = new ArrayList<>();
        settingsList.add(new SettingsBean("Tired of ads?", "Remove Ads", "Do you want to remove ads? Ads will not be shown any more.", false, false));
        settingsList.add(new SettingsBean("Playback", "Background Play", "Radio will continue to play in background.", true, PrefsManager.getInstance(context).getBgPlay()));
        settingsList.add(new SettingsBean("", "Stop Streaming", "Radio will not stream itself after being paused.", true, PrefsManager.getInstance(context).getStopStreaming()));
        settingsList.add(new SettingsBean("", "Bubble Player", "Bubble player will display when if app is in background.", true, PrefsManager.getInstance(context).getBubblePlayer()));
        settingsList.add(new SettingsBean("", "Equalizer", "Lets you adjust sound settings.", false, false));
        settingsList.add(new SettingsBean("Location", "Change Country", "By selecting your country you will have more personalized experience.", false, false));
        // Mirror View exists only on API 17 and up. Below that, every later row moves up one
        // index: handleSettingAction lets position 6 fall through and shifts the rows after it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            settingsList.add(new SettingsBean("Drawing", "Mirror View", "Swap controls of your app.", true, PrefsManager.getInstance(context).getRtlSupport()));
        }
        settingsList.add(new SettingsBean("About", "Third party libraries", "", false, false));
        settingsList.add(new SettingsBean("", "Version", getResources().getString(R.string.app_version), false, false));
        settingsList.add(new SettingsBean("Other", "Rate this application", "If you like this app, please rate us!", false, false));
        settingsList.add(new SettingsBean("", "Share", "Share this app with your family and friends.", false, false));
        // The counter text is built once here, so it only changes when the list is rebuilt.
        settingsList.add(new SettingsBean("", "App Start Counter", PrefsManager.getInstance(context).getAppStartCounter() + " " + getString(R.string.settingStartCounterSubject), false, false));
        return settingsList;
    }

    public SettingsFragment() {

    }

    /**
     * Called by the adapter's click listener after the tapped bean's checkbox status has been
     * flipped, so for toggle rows items.get(position) already holds the new value. It returns the
     * same list it was given. Example on API 16: Third party libraries sits at position 6, stays
     * 6, fails the case 6 check and falls into case 7; Version at 7 becomes 8.
     */
    private List<SettingsBean> handleSettingAction(int position, final List<SettingsBean> items, View rowView) {

        // Below API 17 the rows after the licenses entry sit one index higher than their cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && position > 6)
            position++;
        switch (position) {
            case 0:
                // Remove Ads: queries inventory for the single ad-removal product; what happens
                // next is decided in inventoryListener.
                List<String> productSkuList = new ArrayList<String>();
                productSkuList.add(productSku);

                if (billingHelper != null) {
                    billingHelper.flagEndAsync();
                }

                // If billingHelper is null (setup threw, or after onDestroy) the resulting
                // exception is printed here and no purchase starts.
                try {
                    billingHelper.queryInventoryAsync(true, productSkuList, inventoryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tracking failures are swallowed in every case so analytics can never stop the
                // action already taken.
                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "In_App",
                            "event_inApp_initiated");
                } catch (Exception e) {
                }
                break;
            case 1:
                // Saves the already-flipped row state, so the stored flag always matches the
                // checkbox shown.
                PrefsManager.getInstance(context).setBgPlay(items.get(position).isCheckBoxStatus());
                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Background_music_play",
                            "event_Background_music_play");
                } catch (Exception e) {
                }
                break;
            case 2:
                // Toggles the stored flag directly instead of reading the row. The same tap also
                // flipped the row, and buildSettings starts both from the stored value, so they
                // stay equal.
                PrefsManager.getInstance(context).setStopStreaming(!PrefsManager.getInstance(context).getStopStreaming());

                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Background_Stop_Streaming",
                            "event_Background_stop_streaming");
                } catch (Exception e) {
                }
                break;
            case 3:
                // Turning Bubble Player on under API 23 or later without overlay permission opens
                // the permission screen, and saving waits for onActivityResult. Turning it off, or
                // turning it on with permission already granted, saves right away.
                if ((items.get(position).isCheckBoxStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
                    requestOverlayPermission(bubbleOverlayRequestCode);
                } else {
                    PrefsManager.getInstance(context).setBubblePlayer(items.get(position).isCheckBoxStatus());
                }
                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Bubble_Player",
                            "event_bubble_player_background");
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    // Opens the system audio-effect panel for the player's current audio session.
                    // If no app handles the intent, only a log entry is written and nothing is
                    // shown to the user.
                    Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, AppConstants.audioSessionId);
                    startActivityForResult(effects, equalizerIntentRequestCode);
                } catch (ActivityNotFoundException exe) {
                    Log.d(TAG, getString(R.string.ep_ANFE_Setting_EQ));
                } catch (Exception exe) {
                    Log.d(TAG, getString(R.string.ep_Exception_Setting_EQ));
                }

                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "EQ",
                            "event_equalizer");
                } catch (Exception e) {
                }
                break;

            case 5:
                // Country choice is made and stored inside ChooseCountryDialogFragment; this row
                // only opens it.
                new ChooseCountryDialogFragment().show(getFragmentManager(), "ChooseCountryDialogFragment");
                try {
                    RadioApplication.getInstance().trackScreen("Change Location Message Alert");
                } catch (Exception e) {
                }
                break;
            case 6:

                // Saves the flipped mirror flag and reattaches the fragment through UiUtils. The
                // break sits inside the if, so on older versions control falls through to case 7.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    PrefsManager.getInstance(context).setRtlSupport(items.get(position).isCheckBoxStatus());
                    UiUtils.reattachFragment(SettingsFragment.this, "SettingsFragment");

                    try {
                        RadioApplication.getInstance().trackEvent("Settings",
                                "RTL",
                                "event_mirror_view");
                    } catch (Exception e) {
                    }
                    break;
                }
                // Without mirror view support this position holds the licenses entry
            case 7:
                // Skipped when the fragment is detached; the cast requires the host activity to be
                // a ThemedActivity.
                if (getActivity() != null) {
                    OpenSourceLicensesDialogFragment.showDialog((ThemedActivity) getActivity());
                }

                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Licenses",
                            "event_open_source_license_view");
                } catch (Exception e) {
                }
                break;
            case 8:
                // Shows the same version string that is displayed as this row's text.
                Toast.makeText(getContext(), getResources().getString(R.string.app_version), Toast.LENGTH_SHORT).show();

                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Version",
                            "event_app_version");
                } catch (Exception e) {
                }
                break;

            case 9:
                // Rate: tries the store app's market URI first and falls back to the web store
                // page when no app can handle it.
                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                }

                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Rate",
                            "event_rate_app");
                } catch (Exception e) {
                }
                break;
            case 10:

                final String shareAppPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Shares a plain-text store link built from this package name through the system
                // chooser of ACTION_SEND handlers.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + shareAppPackageName);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

                try {
                    RadioApplication.getInstance().trackEvent("Settings",
                            "Share",
                            "event_share_app");
                } catch (Exception e) {
                }
                break;
        }
        // Returns the input list unchanged in identity; the caller passes it back into
        // updateItems.
        return items;

    }


    /**
     * Request the SYSTEM_ALERT_WINDOW permission for devices running Android 6.0+
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission(int requestCode) {
        // Opens the overlay settings page for this package only when permission is still missing;
        // if it is already granted nothing starts and no result arrives.
        if (!Settings.canDrawOverlays(context)) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(myIntent, requestCode);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The context field inherited from BaseFragment can still be null here, so it is filled
        // from getContext before any PrefsManager or billing use.
        if (context == null) {
            context = getContext();
        }

        try {
            // With no activity the method returns early, so the list, the billing setup and the
            // super call are all skipped.
            if (null == getActivity()) {
                return;
            }
            UiUtils.applyLayoutDirection(getActivity());

        } catch (Exception ex) {

        }

        // Assigned before the list is attached, so any tap on row 0 already sees the real product
        // id.
        productSku = "com.pps.radio.removeads";


        // The toolbar's navigation icon leaves the screen by popping the back stack immediately.
        new ToolbarInitializer(context, ((Toolbar) getView().findViewById(R.id.toolbar)), getResources().getString(R.string.menu_settings)).setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });


        // Billing setup finishes asynchronously; a failure is only logged and row 0 will still try
        // to query inventory.
        try {
            // Create the helper, passing it our context and the public key to verify signatures with
            billingHelper = new BillingHelper(getActivity(), "BASE64_PUBLIC_KEY_PLACEHOLDER");

            // Start setup and report a failed setup.
            billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(ErrorResponse result) {

                    if (!result.isSuccess()) {
                        try {
                            logPurchaseError("Problem setting up in-app billing: " + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    System.out.println("In app billing setting up ok");

                }
            });
        } catch (NullPointerException ex) {
            Log.i(TAG, "NullPointerException while initializing IAB " + ex);
        }


        // Rebuilt on every onActivityCreated, so toggles and the counter row reflect current
        // preferences.
        settingsList = buildSettings();
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerViewSetting);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        adapter = new SettingsAdapter(settingsList, new OnListItemClickListener<SettingsBean>() {
            @Override
            public void onListItemClick(View view, List<SettingsBean> items, int position) {

                // settingsList receives the same list back, and updateItems re-binds every row so
                // each row shows the changed bean values.
                settingsList = handleSettingAction(position, items, view);
                adapter.updateItems(settingsList);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Matches the list background to the dark_theme preference, the same key the view holders
        // read for text colors.
        boolean isDarkTheme = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false);
        recyclerView.setBackgroundResource(isDarkTheme ? R.color.window_background_dark : R.color.window_background);


        // Called after all setup; nothing runs after it in this method.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every billing failure in this fragment goes through here and is only logged, never shown to
     * the user.
     */
    void logPurchaseError(String msg) {
        Log.i(TAG, "**** Purchase Error: " + msg);
    }

    /**
     * Last step of the purchase chain. A failure is logged and nothing else changes; a matching
     * product saves the remove-ads flag and hides the ad view in this fragment's layout.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(ErrorResponse result, Purchase info) {
            if (result.isFailure()) {
                try {
                    logPurchaseError("complain " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (info.getSku().equalsIgnoreCase(productSku)) {
                Toast.makeText(context, "Successful purchased", Toast.LENGTH_LONG).show();
                PrefsManager.getInstance(context).setIsRemoveAds(true);
                getView().findViewById(R.id.adView).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Middle step of the purchase chain, run after row 0's query. The purchase field keeps its
     * value between queries, so if getPurchase throws, the result of an earlier query is used.
     */
    BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {
        private Purchase purchase;

        @Override
        public void onQueryInventoryFinished(ErrorResponse result,
                                             Inventory inventory) {
            if (result.isFailure()) {
                try {
                    logPurchaseError("Failed to query inventory: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {

                try {
                    purchase = inventory.getPurchase(productSku);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /**
                 * Launch purchase IAP if not purchased
                 */
                if (purchase == null) {

                    // Starts the purchase screen only while attached; its outcome comes back
                    // through onActivityResult and the helper to purchaseListener.
                    try {
                        System.out.println("Launch purchase******************" + purchase);
                        if (getActivity() != null) {
                            billingHelper.launchPurchaseFlow(getActivity(), productSku, purchaseRequestCode,
                                    purchaseListener);
                        }
                    } catch (Exception e) {

                        System.out.println("Purchase failed ****************" +
                                " Purchase failed");
                    }
                } else {
                    System.out.println("Already purchased****************** " + purchase);
                    // An owned product gets the same treatment as a fresh purchase: the flag is
                    // saved and the ad view hidden.
                    if (purchase.getSku().equalsIgnoreCase(productSku)) {
                        Toast.makeText(context, "Already purchased", Toast.LENGTH_LONG).show();
                        PrefsManager.getInstance(context).setIsRemoveAds(true);
                        getView().findViewById(R.id.adView).setVisibility(View.GONE);
                    }
                }
            } catch (NullPointerException ex) {

                ex.printStackTrace();
            }
        }
    };


    /**
     * Binds SettingsBean rows and reports every row tap to the fragment along with the whole list
     * and the tapped position.
     */
    public class SettingsAdapter extends RecyclerView.Adapter {
        private OnListItemClickListener<SettingsBean> itemClickListener;
        private List<SettingsBean> items;

        public SettingsAdapter(final List<SettingsBean> items, final OnListItemClickListener<SettingsBean> itemClickListener) {
            this.items = items;
            this.itemClickListener = itemClickListener;
        }

        /**
         * Replaces the backing list and redraws all rows; adapter is the fragment's field, which
         * points to this same instance once onActivityCreated has assigned it.
         */
        private void updateItems(final List<SettingsBean> items) {
            this.items = items;
            this.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Inflates one row view per holder; every row uses the same layout and viewType is
         * ignored.
         */
        public SettingsViewHolder createItemView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View itemView = inflater.inflate(R.layout.settings_fragment_item_layout, parent, false);
            SettingsViewHolder viewHolder = new SettingsViewHolder(itemView);

            return viewHolder;
        }


        /**
         * Caches the row's child views once per holder and sets theme-based text colors when the
         * holder is created, not on each bind.
         */
        public class SettingsViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleText;
            private final TextView subjectText;
            private final TextView subTitleText;
            private final RelativeLayout settingRow;
            private final ATECheckBox checkBox;

            public SettingsViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.tvSettingsTitle);
                subTitleText = (TextView) view.findViewById(R.id.tvSettingsSubTitle);
                subjectText = (TextView) view.findViewById(R.id.tvSettingsSubject);
                checkBox = (ATECheckBox) view.findViewById(R.id.checkBoxSettings);
                settingRow = (RelativeLayout) view.findViewById(R.id.rl_setting);

                // Reads dark_theme each time a holder is made, so a theme change only affects
                // newly created holders.
                boolean isDarkTheme = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getBoolean("dark_theme", false);

                if (isDarkTheme) {
                    subTitleText.setTextColor(context.getResources().getColor(R.color.white_alpha87));
                    titleText.setTextColor(Config.accentColor(context, "dark_theme"));
                } else {
                    subTitleText.setTextColor(context.getResources().getColor(R.color.black_alpha87));
                    titleText.setTextColor(Config.accentColor(context, "light_theme"));
                }

            }

            /**
             * Hides each text view whose string is null or empty, so rows with an empty heading
             * simply continue the section above. Rows without a checkbox use INVISIBLE, not GONE,
             * so their text keeps the same width as toggle rows.
             */
            private void bindData(final RecyclerView.ViewHolder holder, final int position) {

                final SettingsBean settingsBean = items.get(position);

                if (settingsBean.getTitle() != null && !settingsBean.getTitle().isEmpty()) {
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
                titleText.setText(settingsBean.getTitle());

                if (settingsBean.getSubtitle() != null && !settingsBean.getSubtitle().isEmpty()) {
                    subTitleText.setVisibility(View.VISIBLE);
                } else {
                    subTitleText.setVisibility(View.GONE);
                }
                subTitleText.setText(settingsBean.getSubtitle());


                if (settingsBean.getSubject() != null && !settingsBean.getSubject().isEmpty()) {
                    subjectText.setVisibility(View.VISIBLE);
                } else {
                    subjectText.setVisibility(View.GONE);
                }
                subjectText.setText(settingsBean.getSubject());

                if (settingsBean.isShowCheckBox()) {
                    checkBox.setVisibility(View.VISIBLE);
                    // Sends a tap on the checkbox through the row's click handler, so both taps
                    // run the same single toggle and listener; the row handler then sets the box
                    // to the bean's state.
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((SettingsViewHolder) holder).settingRow.performClick();
                        }
                    });
                    checkBox.setChecked(settingsBean.isCheckBoxStatus());
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }

                settingRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Flips on every tap, including rows with no checkbox, where the value is
                        // never displayed.
                        settingsBean.setCheckBoxStatus(!settingsBean.isCheckBoxStatus());
                        if (settingsBean.isShowCheckBox()) {
                            checkBox.setChecked(settingsBean.isCheckBoxStatus());
                        }
                        // position is the value captured at bind time; the list is rebound after
                        // each tap, so it stays current.
                        items.set(position, settingsBean);
                        itemClickListener.onListItemClick(((SettingsViewHolder) holder).settingRow, items, position);
                    }
                });

            }
        }

        public void bindSettingItem(SettingsViewHolder viewHolder, int position) {
            viewHolder.bindData(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast works because createItemView is the only place holders are made.
            bindSettingItem((SettingsViewHolder) viewHolder, position);
        }


    }

    /**
     * The billing helper sees each result first. Results it does not claim are handled by request
     * code: the equalizer panel is ignored, the overlay codes save row states based on whether
     * permission was granted, and any other code just redraws the list.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == equalizerIntentRequestCode)
                return;

            else if (requestCode == bubbleOverlayRequestCode) {

                // Reached only after requestOverlayPermission, which runs only on API 23 or later,
                // so canDrawOverlays is available here.
                if (Settings.canDrawOverlays(context)) {
                    // Enable bubble player
                    settingsList.get(3).setCheckBoxStatus(true);
                    PrefsManager.getInstance(context).setBubblePlayer(settingsList.get(3).isCheckBoxStatus());
                    adapter.updateItems(settingsList);
                } else {
                    // Permission denied: rows 3 and 4 are both unchecked, saved, and the shake
                    // service is updated to match before the list is redrawn.
                    settingsList.get(3).setCheckBoxStatus(false);
                    settingsList.get(4).setCheckBoxStatus(false);
                    PrefsManager.getInstance(context).setBubblePlayer(settingsList.get(3).isCheckBoxStatus());
                    PrefsManager.getInstance(context).setStartShakeDetectorService(settingsList.get(4).isCheckBoxStatus());
                    UiUtils.updateShakeService(context);
                    adapter.updateItems(settingsList);
                }

            } else if (requestCode == equalizerOverlayRequestCode) {
                if (Settings.canDrawOverlays(context)) {
                    // Enable shake detector service
                    settingsList.get(4).setCheckBoxStatus(true);
                    PrefsManager.getInstance(context).setStartShakeDetectorService(settingsList.get(3).isCheckBoxStatus());
                    UiUtils.updateShakeService(context);
                    adapter.updateItems(settingsList);
                } else {
                    settingsList.get(3).setCheckBoxStatus(false);
                    settingsList.get(4).setCheckBoxStatus(false);
                    PrefsManager.getInstance(context).setBubblePlayer(settingsList.get(3).isCheckBoxStatus());
                    PrefsManager.getInstance(context).setStartShakeDetectorService(settingsList.get(4).isCheckBoxStatus());
                    UiUtils.updateShakeService(context);
                    adapter.updateItems(settingsList);
                }


            } else
                adapter.updateItems(settingsList);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes the helper and clears the field; exceptions are ignored so teardown always
        // finishes.
        Log.d(TAG, "Destroying helper.");
        try {
            if (null != billingHelper) {
                billingHelper.dispose();
            }
            billingHelper = null;
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Records the screen view each time the fragment resumes; tracking errors are ignored.
            RadioApplication.getInstance().trackScreen(TAG);
        } catch (Exception ex) {
        }
    }

}
