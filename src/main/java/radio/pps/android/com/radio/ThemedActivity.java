/*
 * Base activity that picks one of two App Theme Engine configurations from the dark_theme
 * preference and toggles BubblePlayerService as activities pause and resume. onPause calls
 * RadioApplication.deactivate(). One second later it starts the bubble service if
 * RadioApplication.isActive() is false, or stops it if it is true. onResume calls activate() and
 * stops the service. Both the delayed step and the onResume step act only when the bubble player
 * preference is on.
 */
package radio.pps.android.com.radio;

import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.afollestad.appthemeengine.ATE;

import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.services.BubblePlayerService;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Base activity that sets up the light and dark themes and shows the bubble player
 * when the app goes to the background.
 */
public class ThemedActivity extends DatabaseActivity {

    /**
     * Set in onPause so that onResume can stop the service with the same intent. onResume builds
     * and stores a new one if onPause has not run yet.
     */
    private Intent bubbleIntent;

    /**
     * Key of the theme configuration in use.
     */
    @Override
    protected final String getATEKey() {
        boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(ThemedActivity.this).getBoolean("dark_theme", false);
        return (darkTheme) ? "dark_theme" : "light_theme";
    }

    /**
     * Seeds a default config for each of the two keys unless the check on that key passes. Both
     * keys must match the strings returned by getATEKey().
     */
    protected void applyThemes() {
        if (!ATE.config(this, "light_theme").isConfigured(1)) {
            ATE.config(this, "light_theme").activityTheme(R.style.AppTheme)
                    .primaryColorRes(R.color.colorPrimaryLightDefault).accentColorRes(R.color.colorAccentLightDefault)
                    .coloredNavigationBar(false)
                    .usingMaterialDialogs(true)
                    .commit();
        }

        if (!ATE.config(this, "dark_theme").isConfigured(1)) {
            ATE.config(this, "dark_theme").activityTheme(R.style.AppThemeDark)
                    .primaryColorRes(R.color.colorPrimaryDarkDefault).accentColorRes(R.color.colorAccentDarkDefault)
                    .coloredNavigationBar(false)
                    .usingMaterialDialogs(true).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The runnable below checks RadioApplication.isActive() after 1000 ms, so an onResume that
        // calls activate() within that window can change whether the service is started or
        // stopped.
        RadioApplication.deactivate();
        try {
            // Read at pause time and captured as final, so the runnable uses this value even if
            // the preference changes during the delay.
            final boolean isEnabled = PrefsManager.getInstance(ThemedActivity.this).getBubblePlayer();
            // A no-argument Handler binds to the current thread's looper, which here is the main
            // thread, so the runnable runs there.
            Handler handler = new Handler();
            bubbleIntent = new Intent(ThemedActivity.this, BubblePlayerService.class);
            handler.postDelayed(new Runnable() {
                public void run() {

                    if (isEnabled) {
                        if (!RadioApplication.isActive()) {
                            startService(bubbleIntent);
                        } else {
                            stopService(bubbleIntent);
                        }
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        RadioApplication.activate();

        // Stops any bubble started by an earlier pause. The ternary reuses the stored intent or
        // creates one and stores it.
        if (PrefsManager.getInstance(ThemedActivity.this).getBubblePlayer()) {
            stopService((bubbleIntent != null) ? bubbleIntent : (bubbleIntent = new Intent(ThemedActivity.this,
                    BubblePlayerService.class)));
        }

    }
}
