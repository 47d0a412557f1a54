// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.ATE: config(...) opens a key's Config, and
// apply(...) colours what it is given from the key's stored colours: toolbars (primary colour background), check
// boxes, radio buttons and switches (accent tint), and for an activity its action bar, status bar and navigation bar
// (and material-dialogs' button and widget colours when the key uses material dialogs).
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.afollestad.materialdialogs.internal.ThemeSingleton;

public final class ATE {

    private ATE() {
    }

    public static Config config(Context context, String key) {
        return new Config(context, key);
    }

    /** Colours the view and everything under it. */
    public static void apply(View view, String key) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (view instanceof Toolbar) {
            Drawable background = view.getBackground();
            // Toolbars drawn over a picture or left transparent keep their look.
            if (background == null || (background instanceof ColorDrawable
                    && Color.alpha(((ColorDrawable) background).getColor()) != 0)) {
                view.setBackgroundColor(Config.primaryColor(context, key));
            }
        } else if (view instanceof CompoundButton) {
            tint((CompoundButton) view, key);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), key);
            }
        }
    }

    /** Colours the fragment's view (and a dialog fragment's dialog window). */
    public static void apply(Fragment fragment, String key) {
        apply(fragment.getView(), key);
        if (fragment instanceof DialogFragment) {
            android.app.Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                apply(dialog.getWindow().getDecorView(), key);
            }
        }
    }

    /** Colours the activity's action bar, status bar, navigation bar and content. */
    public static void apply(Activity activity, String key) {
        int primary = Config.primaryColor(activity, key);
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(primary));
            }
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().setBackgroundDrawable(new ColorDrawable(primary));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            int statusBar = Config.coloredStatusBar(activity, key) ? Config.primaryColorDark(activity, key) : Color.BLACK;
            window.setStatusBarColor(statusBar);
            window.setNavigationBarColor(Config.coloredNavigationBar(activity, key) ? primary : Color.BLACK);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof DrawerLayout) {
                ((DrawerLayout) content.getChildAt(0)).setStatusBarBackgroundColor(statusBar);
            }
        }
        if (Config.usingMaterialDialogs(activity, key)) {
            int accent = Config.accentColor(activity, key);
            ThemeSingleton dialogs = ThemeSingleton.get();
            dialogs.positiveColor = ColorStateList.valueOf(accent);
            dialogs.neutralColor = ColorStateList.valueOf(accent);
            dialogs.negativeColor = ColorStateList.valueOf(accent);
            dialogs.linkColor = ColorStateList.valueOf(accent);
            dialogs.widgetColor = accent;
        }
        apply(activity.findViewById(android.R.id.content), key);
    }

    /** Checked: the accent colour; unchecked: the key's secondary text colour. */
    static void tint(CompoundButton button, String key) {
        Context context = button.getContext();
        ColorStateList tint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_checked},
                        new int[]{}},
                new int[]{
                        Color.argb(0x42, 0x80, 0x80, 0x80),
                        Config.accentColor(context, key),
                        Config.textColorSecondary(context, key)});
        if (button instanceof SwitchCompat) {
            ((SwitchCompat) button).setThumbTintList(tint);
        } else if (button instanceof Switch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Switch) button).setThumbTintList(tint);
            }
        } else {
            CompoundButtonCompat.setButtonTintList(button, tint);
        }
    }

    /** Stand-in helper: the ATE key of the activity a context belongs to (null when it is no ATEActivity). */
    public static String keyOf(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof ATEActivity) {
                return ((ATEActivity) context).getATEKey();
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
