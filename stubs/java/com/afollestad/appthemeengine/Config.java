// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.Config: the colours and flags of one theme key,
// kept in SharedPreferences ("ate_config_" + key); the builder methods stage values that commit() stores, and the
// static getters read them (unset colours fall back to the key's activity theme, then to fixed defaults).
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;

public final class Config {

    private static final String PREFS_PREFIX = "ate_config_";
    private static final String IS_CONFIGURED_VERSION = "is_configured_version";
    private static final String CHANGE_STAMP = "change_stamp";
    private static final String ACTIVITY_THEME = "activity_theme";
    private static final String PRIMARY_COLOR = "primary_color";
    private static final String ACCENT_COLOR = "accent_color";
    private static final String TEXT_COLOR_PRIMARY = "text_color_primary";
    private static final String TEXT_COLOR_SECONDARY = "text_color_secondary";
    private static final String COLORED_STATUS_BAR = "colored_status_bar";
    private static final String COLORED_NAV_BAR = "colored_nav_bar";
    private static final String USING_MATERIAL_DIALOGS = "using_material_dialogs";

    private static final int FALLBACK_PRIMARY = 0xFF455A64;
    private static final int FALLBACK_ACCENT = 0xFF263238;

    private final Context context;
    private final String key;
    private final SharedPreferences.Editor editor;

    Config(Context context, String key) {
        this.context = context;
        this.key = key;
        this.editor = prefs(context, key).edit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences(PREFS_PREFIX + (key == null ? "default" : key), Context.MODE_PRIVATE);
    }

    // ---- builder ----

    /**
     * True once this key has been checked at this version (or a later one); the first check at a version records it,
     * so the caller seeds its defaults once.
     */
    public boolean isConfigured(int version) {
        SharedPreferences prefs = prefs(context, key);
        if (prefs.getInt(IS_CONFIGURED_VERSION, -1) >= version) {
            return true;
        }
        prefs.edit().putInt(IS_CONFIGURED_VERSION, version).commit();
        return false;
    }

    public Config activityTheme(@StyleRes int theme) {
        editor.putInt(ACTIVITY_THEME, theme);
        return this;
    }

    public Config primaryColor(@ColorInt int color) {
        editor.putInt(PRIMARY_COLOR, color);
        return this;
    }

    public Config primaryColorRes(@ColorRes int colorRes) {
        return primaryColor(ContextCompat.getColor(context, colorRes));
    }

    public Config accentColor(@ColorInt int color) {
        editor.putInt(ACCENT_COLOR, color);
        return this;
    }

    public Config accentColorRes(@ColorRes int colorRes) {
        return accentColor(ContextCompat.getColor(context, colorRes));
    }

    public Config textColorPrimary(@ColorInt int color) {
        editor.putInt(TEXT_COLOR_PRIMARY, color);
        return this;
    }

    public Config textColorSecondary(@ColorInt int color) {
        editor.putInt(TEXT_COLOR_SECONDARY, color);
        return this;
    }

    public Config coloredStatusBar(boolean colored) {
        editor.putBoolean(COLORED_STATUS_BAR, colored);
        return this;
    }

    public Config coloredNavigationBar(boolean colored) {
        editor.putBoolean(COLORED_NAV_BAR, colored);
        return this;
    }

    /** Applying the key to an activity also gives material-dialogs' ThemeSingleton the accent colour. */
    public Config usingMaterialDialogs(boolean using) {
        editor.putBoolean(USING_MATERIAL_DIALOGS, using);
        return this;
    }

    /** Stores the staged values and marks the key changed (open ATEActivities of this key recreate on resume). */
    public void commit() {
        editor.putLong(CHANGE_STAMP, changeStamp(context, key) + 1).commit();
    }

    /** Commits, then applies this key's colours to the activity at once. */
    public void apply(Activity activity) {
        commit();
        ATE.apply(activity, key);
        if (activity instanceof ATEActivity) {
            ((ATEActivity) activity).ateStamp = changeStamp(activity, key);
        }
    }

    // ---- static getters ----

    /** Makes activities of this key recreate when they resume, as after a commit. */
    public static void markChanged(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        prefs.edit().putLong(CHANGE_STAMP, prefs.getLong(CHANGE_STAMP, 0) + 1).commit();
    }

    @ColorInt
    public static int primaryColor(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        if (prefs.contains(PRIMARY_COLOR)) {
            return prefs.getInt(PRIMARY_COLOR, FALLBACK_PRIMARY);
        }
        return themeColor(context, key, context.getResources().getIdentifier("colorPrimary", "attr",
                context.getPackageName()), FALLBACK_PRIMARY);
    }

    @ColorInt
    public static int accentColor(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        if (prefs.contains(ACCENT_COLOR)) {
            return prefs.getInt(ACCENT_COLOR, FALLBACK_ACCENT);
        }
        return themeColor(context, key, context.getResources().getIdentifier("colorAccent", "attr",
                context.getPackageName()), FALLBACK_ACCENT);
    }

    @ColorInt
    public static int textColorPrimary(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        if (prefs.contains(TEXT_COLOR_PRIMARY)) {
            return prefs.getInt(TEXT_COLOR_PRIMARY, Color.BLACK);
        }
        return themeColor(context, key, android.R.attr.textColorPrimary, 0xDE000000);
    }

    public static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean(COLORED_STATUS_BAR, true);
    }

    public static boolean coloredNavigationBar(Context context, String key) {
        return prefs(context, key).getBoolean(COLORED_NAV_BAR, false);
    }

    // ---- used by ATE and ATEActivity ----

    @StyleRes
    static int activityTheme(Context context, String key) {
        return prefs(context, key).getInt(ACTIVITY_THEME, 0);
    }

    @ColorInt
    static int textColorSecondary(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        if (prefs.contains(TEXT_COLOR_SECONDARY)) {
            return prefs.getInt(TEXT_COLOR_SECONDARY, Color.GRAY);
        }
        return themeColor(context, key, android.R.attr.textColorSecondary, 0x8A000000);
    }

    static boolean usingMaterialDialogs(Context context, String key) {
        return prefs(context, key).getBoolean(USING_MATERIAL_DIALOGS, false);
    }

    /** The status bar colour: a darker shade of the primary colour. */
    @ColorInt
    static int primaryColorDark(Context context, String key) {
        int primary = primaryColor(context, key);
        float[] hsv = new float[3];
        Color.colorToHSV(primary, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(primary), hsv);
    }

    static long changeStamp(Context context, String key) {
        return prefs(context, key).getLong(CHANGE_STAMP, 0);
    }

    /** A colour attribute of the key's activity theme (or of the context's own theme when the key has none). */
    private static int themeColor(Context context, String key, int attr, int fallback) {
        if (attr == 0) {
            return fallback;
        }
        int theme = activityTheme(context, key);
        Context themed = theme != 0 ? new ContextThemeWrapper(context, theme) : context;
        TypedArray a = themed.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            a.recycle();
        }
    }
}
