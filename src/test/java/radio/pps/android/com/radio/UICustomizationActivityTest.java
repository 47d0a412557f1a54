/*
 * Tests the UI customization screen that the home drawer's nav_ui_custom item opens. open()
 * launches the home screen, fires that item and builds the activity from the intent it started. It
 * returns the controller so a test can fetch the new instance after a theme change recreates it.
 * tapPreference clicks a preference row by position and returns the row view as it stands after
 * the click has run. The checks cover the primary colour chooser, the coloured notification,
 * status bar and navigation bar switches, and the dark theme switch.
 */
package radio.pps.android.com.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class UICustomizationActivityTest extends AppTestBase {

    /** The drawer's UI customization item, from the home screen: the screen it starts. */
    private static ActivityController<UICustomizationActivity> open() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_ui_custom, 0);
        StartApp.run(500);
        // Consumes the started-activity entry, so any earlier unread start would be taken here
        // instead.
        ActivityController<UICustomizationActivity> screen = Robolectric.buildActivity(UICustomizationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        StartApp.run(300);
        return screen;
    }

    /**
     * Uses position both as the child index and as the adapter position, which agree only while
     * the list is unscrolled and the row is on screen.
     */
    private static View tapPreference(UICustomizationActivity screen, int position) throws Exception {
        ListView preferences = screen.findViewById(android.R.id.list);
        preferences.performItemClick(preferences.getChildAt(position), position, preferences.getItemIdAtPosition(position));
        StartApp.run(500);
        // The row is read again after the run, because the click may have rebound or replaced the
        // earlier child view.
        return preferences.getChildAt(position);
    }

    @Test
    public void primaryColourChosenIsTheThemesPrimaryColourAfterRecreation() throws Exception {
        ActivityController<UICustomizationActivity> controller = open();
        UICustomizationActivity screen = controller.get();
        // The ad view is shown on this screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        // Row 0 is the primary colour preference, which opens the chooser under TAG_PRIMARY.
        tapPreference(screen, 0);
        MaterialDialog chooser = (MaterialDialog) ColorChooserDialog.findVisible(screen.getSupportFragmentManager(),
                ColorChooserDialog.TAG_PRIMARY).getDialog();
        // In MaterialDialogs' colour chooser the neutral button switches to the custom colour
        // page, where md_hexInput takes the hex digits.
        chooser.getActionButton(DialogAction.NEUTRAL).performClick();
        ((EditText) chooser.findViewById(R.id.md_hexInput)).setText("1E88E5");
        // Six digits with no alpha give an opaque colour: "1E88E5" is stored as 0xFF1E88E5.
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.run(1000);

        // The controller now holds the recreated instance, and assertNotSame proves that choosing
        // the colour recreated the activity.
        UICustomizationActivity recreated = controller.get();
        assertNotSame(screen, recreated);
        assertEquals(0xFF1E88E5, Config.primaryColor(recreated, "light_theme"));
        // The preference's widget frame holds a circle whose GradientDrawable is tinted with the
        // stored colour, so the row shows the new colour after recreation.
        View circle = ((ViewGroup) ((ListView) recreated.findViewById(android.R.id.list)).getChildAt(0)
                .findViewById(android.R.id.widget_frame)).getChildAt(0);
        assertEquals(0xFF1E88E5, ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void switchesStoreColouredNotificationsAndBarsAndTheDarkThemeShowsAfterRecreation() throws Exception {
        ActivityController<UICustomizationActivity> controller = open();
        UICustomizationActivity screen = controller.get();
        // Each tap flips one switch. Rows 3 and 4 read false after a single tap, so they started
        // on, and row 5 reads true, so it started off.
        tapPreference(screen, 3);
        assertFalse(PrefsManager.getInstance(screen).getColoredNotifications());
        tapPreference(screen, 4);
        assertFalse(Config.coloredStatusBar(screen, "light_theme"));
        // With the coloured status bar off, the window's status bar turns black, while the
        // navigation bar takes the theme's primary colour once turned on.
        assertEquals(Color.BLACK, screen.getWindow().getStatusBarColor());
        tapPreference(screen, 5);
        assertTrue(Config.coloredNavigationBar(screen, "light_theme"));
        assertEquals(Config.primaryColor(screen, "light_theme"), screen.getWindow().getNavigationBarColor());

        // Row 2 is the dark theme switch. It is tapped last because it recreates the activity, and
        // the earlier checks all read the first instance.
        tapPreference(screen, 2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("dark_theme", false));
        UICustomizationActivity recreated = controller.get();
        assertNotSame(screen, recreated);
        // The recreated screen's content_frame background matches the dark window background
        // colour, which shows the dark theme took effect.
        assertEquals(recreated.getResources().getColor(R.color.window_background_dark),
                ((ColorDrawable) recreated.findViewById(R.id.content_frame).getBackground()).getColor());
    }
}
