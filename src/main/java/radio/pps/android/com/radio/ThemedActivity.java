package radio.pps.android.com.radio;

import android.content.Context;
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

    private Intent bubbleIntent;

    /**
     * Key of the theme configuration in use.
     */
    @Override
    protected final String a() {
        // Returns the same two key strings that applyThemes uses for its configs.
        boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(ThemedActivity.this).getBoolean("dark_theme", false);
        return (darkTheme) ? "dark_theme" : "light_theme";
    }

    /**
     * Seeds a default config for each of the two keys unless the check on that key passes. Both
     * keys must match the strings returned by a().
     */
    protected void applyThemes() {
        if (!ATE.a((Context) this, "light_theme").a(1)) {
            ATE.a((Context) this, "light_theme").b(R.style.AppTheme)
                    .d(R.color.colorPrimaryLightDefault).g(R.color.colorAccentLightDefault)
                    .b(false)
                    .c(true)
                    .b();
        }

        if (!ATE.a((Context) this, "dark_theme").a(1)) {
            ATE.a((Context) this, "dark_theme").b(R.style.AppThemeDark)
                    .d(R.color.colorPrimaryDarkDefault).g(R.color.colorAccentDarkDefault)
                    .b(false)
                    .c(true).b();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The one-second delay gives the next activity in the app time to resume and call
        // activate. The bubble therefore starts only when the app has really gone to the
        // background.
        RadioApplication.deactivate();
        try {
            // The bubble setting is read when the pause happens. A change made within the delay is
            // not seen.
            final boolean isEnabled = PrefsManager.getInstance(ThemedActivity.this).getBubblePlayer();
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

        // Coming back to the foreground removes the bubble, but only when the bubble setting is
        // on.
        if (PrefsManager.getInstance(ThemedActivity.this).getBubblePlayer()) {
            stopService((bubbleIntent != null) ? bubbleIntent : (bubbleIntent = new Intent(ThemedActivity.this,
                    BubblePlayerService.class)));
        }

    }
}
