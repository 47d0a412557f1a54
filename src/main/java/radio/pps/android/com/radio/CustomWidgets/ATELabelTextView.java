/*
 * Styles a text view once, when it is constructed. The background takes the accent color stored
 * for the current light or dark theme, the text takes the application's contrast accent color, and
 * the whole view is drawn at 70% opacity. Both constructors call applyTheme, so toggling the theme
 * preference later does not restyle existing instances.
 */
package radio.pps.android.com.radio.CustomWidgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.afollestad.appthemeengine.Config;

import radio.pps.android.com.radio.constants.RadioApplication;

/**
 * PERSONALIZED THEME TEXTVIEW
 **/

public class ATELabelTextView extends AppCompatTextView {

    public ATELabelTextView(Context context) {
        super(context);
        applyTheme();
    }


    public ATELabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }


    private int applyTheme() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing "dark_theme" preference reads as false, which selects "light_theme".
        String theme_key = pref.getBoolean("dark_theme", false) ? "dark_theme" : "light_theme";
        int accentColor = Config.accentColor(getContext(), theme_key);
        setBackgroundColor(accentColor);
        setTextColor(RadioApplication.getInstance().contrastAccentColor);
        setAlpha(0.7f);

        return accentColor;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }
}
