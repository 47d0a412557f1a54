// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.ATEActivity: an AppCompatActivity that takes
// its theme from ATEActivityThemeCustomizer.getActivityTheme() (or else its key's Config activity theme) before it
// is created, colours itself from its key on start, and recreates on resume when its key changed or was marked
// changed since it was created.
package com.afollestad.appthemeengine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;

public class ATEActivity extends AppCompatActivity {

    private String ateKey;
    /** Config change stamp of ateKey when this activity was (re)themed. */
    long ateStamp;

    /** The theme key this activity uses; null uses the default key. */
    protected String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ateKey = getATEKey();
        ateStamp = Config.changeStamp(this, ateKey);
        int theme = this instanceof ATEActivityThemeCustomizer
                ? ((ATEActivityThemeCustomizer) this).getActivityTheme()
                : Config.activityTheme(this, ateKey);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ATE.apply(this, ateKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String key = getATEKey();
        if (!TextUtils.equals(key, ateKey) || Config.changeStamp(this, key) != ateStamp) {
            recreate();
        }
    }
}
