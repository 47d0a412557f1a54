/*
 * Theme settings screen: an activity that hosts ThemeSettingsFragment. The fragment loads
 * R.xml.preferences and connects the color pickers, the dark theme switch, the colored
 * notifications switch and the colored bar switches to the App Theme Engine config under the
 * current getATEKey(). A picked color comes back to the activity's onColorSelection, which writes
 * the matching config field, commits and recreates the activity. Theme and notification changes
 * also send the com.android.pps.udpate.notification broadcast. Each pause asks the application to
 * recompute its primary and accent colors. A banner ad loads unless PrefsManager says ads are
 * removed.
 */
package radio.pps.android.com.radio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.afollestad.appthemeengine.prefs.ATEColorPreference;
import com.afollestad.appthemeengine.prefs.ATESwitchPreference;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Provides the functionality of UI customization screen.
 */
@SuppressLint("NewApi")
public class UICustomizationActivity extends ThemedActivity implements ATEActivityThemeCustomizer, ColorChooserDialog.ColorCallback {

    /**
     * Also serves as the screen name for trackScreen and as the event category in the fragment's
     * trackEvent calls.
     */
    private static final String TAG = "UICustomizationActivity";
    /**
     * Assigned only on the branch where ads are shown; otherwise it stays null.
     */
    private AdView adView;

    /**
     * Closing the picker without a choice leaves the config unchanged.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, @ColorInt int color) {
        final Config config = ATE.config(UICustomizationActivity.this, getATEKey());
        // The dialog's title resource tells which color was picked, because each picker is opened
        // with its own title string. A title that matches no case still commits and recreates,
        // with no field changed.
        switch (dialog.getTitle()) {
            case R.string.accent_color:
                config.accentColor(color);
                // Only the accent case sends this broadcast; the other colors change the config
                // alone.
                sendBroadcast(new Intent("com.android.pps.udpate.notification"));

                break;
            case R.string.primary_color:
                config.primaryColor(color);
                break;
            case R.string.primary_text_color:
                config.textColorPrimary(color);
                break;
            case R.string.secondary_text_color:
                config.textColorSecondary(color);
                break;
        }
        // Commit stores the change, and recreate rebuilds the activity so the theme engine applies
        // the new colors.
        config.commit();
        recreate();
    }

    /**
     * Returns the ActionBar style that matches the dark_theme flag. For example, dark_theme set to
     * true gives AppThemeDark_ActionBar.
     */
    @Override
    public int getActivityTheme() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean lightTheme = !(sp.getBoolean("dark_theme", false));
        return (lightTheme) ? R.style.AppTheme_ActionBar : R.style.AppThemeDark_ActionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so both theme keys have a config by the time the base
        // classes create the activity.
        applyThemes();
        try {
            // A failure while applying layout direction is ignored, and startup continues.
            UiUtils.applyLayoutDirection(UICustomizationActivity.this);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_activity_custom);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.customization));
        // Reads the same dark_theme flag as getActivityTheme(), so the background matches the chosen style.
        boolean lightTheme = !(PreferenceManager.getDefaultSharedPreferences(UICustomizationActivity.this).getBoolean("dark_theme", false));
        FrameLayout content_frame = (FrameLayout) findViewById(R.id.content_frame);
        if (lightTheme) {
            content_frame.setBackgroundResource(R.color.window_background);
        } else {
            content_frame.setBackgroundResource(R.color.window_background_dark);
        }
        // replace swaps out whatever content_frame holds. After a recreate, the fragment manager's
        // restored copy is replaced instead of a second one being stacked on top.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new ThemeSettingsFragment()).commit();
        if (!PrefsManager.getInstance(UICustomizationActivity.this).getIsRemoveAds()) {
            adView = (AdView) findViewById(R.id.adView);
            try {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adView.loadAd(adRequest);
                // The banner stays hidden until onAdLoaded makes it visible, so no empty space
                // shows unless an ad loads.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With ads removed, the view is hidden and no request is made.
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((RadioApplication) getApplicationContext()).computePrimaryColors();
        ((RadioApplication) getApplicationContext()).computeAccentColor();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Tracking errors are swallowed so that resume goes on.
            RadioApplication.getInstance().trackScreen(TAG);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the preference UI. Its own ColorCallback methods are empty because each picker is
     * built with the activity, whose onColorSelection receives the choice.
     */
    public static class ThemeSettingsFragment extends PreferenceFragment implements ColorChooserDialog.ColorCallback {

        /**
         * Read from the activity in initPreferences. It is used both by the listeners and by
         * ATE.apply in onViewCreated, so it must be set before either runs.
         */
        private String themeKey;

        public void initPreferences() {
            themeKey = ((UICustomizationActivity) getActivity()).getATEKey();
            ATEColorPreference primaryColor = (ATEColorPreference) findPreference("primary_color");
            // Shows the primary color stored for the current theme key.
            primaryColor.setColor(Config.primaryColor(getActivity(), themeKey), Color.BLACK);
            primaryColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        RadioApplication.getInstance().trackEvent(TAG, "Action", "event_change_primaryColor");
                    } catch (Exception e) {
                    }
                    // The R.string.primary_color title is what the activity's onColorSelection
                    // switches on. The picker preselects the current color, accepts typed colors
                    // and rejects alpha input.
                    new ColorChooserDialog.Builder((UICustomizationActivity) getActivity(), R.string.primary_color)
                            .preselect(Config.primaryColor(getActivity(), themeKey))
                            .allowUserColorInput(true)
                            .allowUserColorInputAlpha(false)
                            .show((UICustomizationActivity) getActivity());
                    return true;
                }
            });

            ATEColorPreference accentColor = (ATEColorPreference) findPreference("accent_color");
            accentColor.setColor(Config.accentColor(getActivity(), themeKey), Color.BLACK);
            accentColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        RadioApplication.getInstance().trackEvent(TAG, "Action", "event_change_accentColor");
                    } catch (Exception e) {
                    }
                    // Same as the primary picker, with the R.string.accent_color title routing the
                    // result to config.accentColor and to the notification broadcast.
                    new ColorChooserDialog.Builder((UICustomizationActivity) getActivity(), R.string.accent_color)
                            .allowUserColorInput(true)
                            .allowUserColorInputAlpha(false)
                            .preselect(Config.accentColor(getActivity(), themeKey))
                            .show((UICustomizationActivity) getActivity());
                    return true;
                }
            });

            // Broadcasts so the notification is redrawn, then recreates the activity so
            // getATEKey() and getActivityTheme() read the new theme.
            findPreference("dark_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        Intent intent = new Intent("com.android.pps.udpate.notification");
                        getActivity().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both keys are marked, not only the one in use, so the change is recorded for
                    // the light and the dark config alike.
                    Config.markChanged(getActivity(), "light_theme");
                    Config.markChanged(getActivity(), "dark_theme");
                    try {
                        RadioApplication.getInstance().trackEvent(TAG, "Action", "event_change_light_dark_theme");
                    } catch (Exception e) {
                    }
                    getActivity().recreate();
                    // Returning true lets the switch store the new dark_theme value, which
                    // getATEKey() and getActivityTheme() read when the activity is rebuilt.
                    return true;
                }
            });
            final ATESwitchPreference coloredNotifications = (ATESwitchPreference) findPreference(getResources().getString(R.string.colored_notifications));
            coloredNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Inside a change listener, isChecked() still holds the old state, so !colored
                    // is the new value. For example, turning the switch on reads false and saves
                    // true.
                    final boolean colored = coloredNotifications.isChecked();
                    try {
                        Intent intent = new Intent("com.android.pps.udpate.notification");
                        getActivity().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        PrefsManager.getInstance(getActivity()).setColoredNotifications(!colored);
                        RadioApplication.getInstance().trackEvent("Settings", "Notifications", "event_change_colored_notification");
                    } catch (Exception e) {
                    }
                    return true;
                }
            });


            final ATESwitchPreference coloredStatusBar = (ATESwitchPreference) findPreference("colored_status_bar");
            final ATESwitchPreference coloredNavBar = (ATESwitchPreference) findPreference("colored_nav_bar");
            // Colored status and navigation bars need API 21. Below that, both switches are
            // disabled and their summary explains why.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                coloredStatusBar.setChecked(Config.coloredStatusBar(getActivity(), themeKey));
                coloredStatusBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Writes the new value to the current key's config and applies it to the
                        // activity at once, without a recreate.
                        ATE.config(getActivity(), themeKey)
                                .coloredStatusBar(((Boolean) newValue).booleanValue())
                                .apply(getActivity());
                        return true;
                    }
                });

                coloredNavBar.setChecked(Config.coloredNavigationBar(getActivity(), themeKey));
                coloredNavBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ATE.config(getActivity(), themeKey)
                                .coloredNavigationBar(((Boolean) newValue).booleanValue())
                                .apply(getActivity());
                        return true;
                    }
                });
            } else {
                coloredStatusBar.setEnabled(false);
                coloredStatusBar.setSummary(R.string.not_available_below_lollipop);
                coloredNavBar.setEnabled(false);
                coloredNavBar.setSummary(R.string.not_available_below_lollipop);
            }
        }

        @Override
        public void onColorChooserDismissed(ColorChooserDialog dialog) {
        }

        @Override
        public void onColorSelection(ColorChooserDialog dialog, @ColorInt int color) {
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Preferences are inflated here, before onViewCreated calls initPreferences, which
            // looks them up by key and would find nothing without this step.
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Must run before ATE.apply, because it sets the themeKey that apply reads.
            initPreferences();
            ATE.apply(view, themeKey);
        }
    }
}
