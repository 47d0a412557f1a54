/*
 * Opens the settings screen from the drawer, taps its rows by adapter position and checks what
 * each one stores, starts or shows. tapRow scrolls a row into view before asking for its view
 * holder, and it waits after the click for the row's action to settle. The tests share the
 * launched activity's PrefsManager and read Robolectric's shadows for started activities, dialogs,
 * toasts and overlay permission. The store test swaps AppStore's instance for PaidStore and puts a
 * plain AppStore back in finally, so later tests see the default store.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.android.vending.billing.AppStore;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.HomeScreenActivity;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class SettingsFragmentTest extends AppTestBase {

    /** A store where the user pays: a purchase goes through and is owned from then on. */
    private static class PaidStore extends AppStore {
        /**
         * Skus bought through this store: getOwnedSkus returns this same list, so a purchase made
         * here shows up as owned on the next query.
         */
        final List<String> owned = new ArrayList<>();

        @Override
        public List<String> getOwnedSkus(String packageName) {
            return owned;
        }

        @Override
        public boolean purchase(String packageName, String sku) {
            // ArrayList.add returns true, so every purchase reports success, including one for a
            // sku already owned.
            return owned.add(sku);
        }
    }

    private static void tapRow(Fragment settings, int position) throws Exception {
        RecyclerView rows = settings.getView().findViewById(R.id.recyclerViewSetting);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll and the wait come first.
        rows.scrollToPosition(position);
        StartApp.run(200);
        // The click goes to the rl_setting view inside the row, not to the row's item view itself.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_setting).performClick();
        StartApp.run(500);
    }

    @Test
    public void rowsDoWhatTheirCodeSays() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        PrefsManager prefs = PrefsManager.getInstance(home);
        ShadowActivity screen = shadowOf(home);
        Fragment settings = Screens.drawer(home, R.id.nav_settings);
        // Rows 1 and 2 each flip a stored flag; after one tap, both background play and
        // stop-streaming read false.
        tapRow(settings, 1);
        assertFalse(prefs.getBgPlay());
        tapRow(settings, 2);
        assertFalse(prefs.getStopStreaming());
        // Row 4 asks for the system equalizer panel for a result and passes
        // AppConstants.audioSessionId as the audio session; -1 is only the fallback used if the
        // extra is missing.
        tapRow(settings, 4);
        Intent equalizer = screen.getNextStartedActivityForResult().intent;
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, equalizer.getAction());
        assertEquals(AppConstants.audioSessionId, equalizer.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));

        // Row 7 opens the licences dialog, which loads the light licence page from the assets; the
        // dialog is dismissed before row 8 is tapped.
        tapRow(settings, 7);
        OpenSourceLicensesDialogFragment licences = (OpenSourceLicensesDialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("OpenSourceLicensesDialogFragment");
        WebView page = licences.getDialog().findViewById(R.id.webView_license_dialog);
        assertEquals("file:///android_asset/licence_light.html", shadowOf(page).getLastLoadedUrl());
        licences.dismiss();
        tapRow(settings, 8);
        assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast());
        tapRow(settings, 9);
        assertEquals("market://details?id=" + home.getPackageName(), screen.getNextStartedActivity().getDataString());
        tapRow(settings, 10);
        assertTrue(screen.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        // Row 11 shows the launch count in its subtitle, so the test reads the bound row at that
        // position again after the tap.
        tapRow(settings, 11);
        RecyclerView rows = settings.getView().findViewById(R.id.recyclerViewSetting);
        assertEquals(prefs.getAppStartCounter() + " times",
                Screens.text(rows.findViewHolderForAdapterPosition(11).itemView, R.id.tvSettingsSubject));

        // Row 6 switches RTL support on and turns the window's decor view right-to-left; it is
        // tapped after all the other rows in this pass.
        tapRow(settings, 6);
        assertTrue(prefs.getRtlSupport());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());

        // Below API 17 there is no mirror view row, and each row after it still does its own thing.
        home.getSupportFragmentManager().popBackStackImmediate();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 16 by reflection and the real value, kept in sdk, is put back in
        // finally. Without the mirror view row, the version and rate rows move up by one: from 8
        // and 9 to 7 and 8.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            settings = Screens.drawer(home, R.id.nav_settings);
            // Clears the "Version 1.0" toast from the first pass, so the assert shows that row 7
            // raised it anew.
            ShadowToast.reset();
            tapRow(settings, 7);
            assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast());
            tapRow(settings, 8);
            assertEquals("market://details?id=" + home.getPackageName(), screen.getNextStartedActivity().getDataString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void choosingACountryStoresItsIdAndCancellingKeepsTheOneBefore() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        PrefsManager prefs = PrefsManager.getInstance(home);
        Fragment settings = Screens.drawer(home, R.id.nav_settings);
        // Row 5 opens the country chooser, whose rows come from the bundled database.
        tapRow(settings, 5);
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView countries = chooser.findViewById(R.id.recyclerView);
        // the bundled database's countries
        assertEquals("United States", Screens.text(countries.getChildAt(4), R.id.tv_country_name));
        // Confirming before any country is picked shows a second dialog titled "Change Home
        // Country!."; that dialog is dismissed and the same chooser stays in use.
        Screens.dialogButton(chooser, DialogAction.POSITIVE);
        assertEquals("Change Home Country!.", Screens.text(ShadowDialog.getLatestDialog(), R.id.md_title));
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("India", Screens.text(countries.getChildAt(2), R.id.tv_country_name));
        // Picking India and confirming stores its id and closes the chooser.
        countries.getChildAt(2).performClick();
        Screens.dialogButton(chooser, DialogAction.POSITIVE);
        assertEquals("1", prefs.getHomeCountryID()); // India's id in the bundled database
        assertFalse(chooser.isShowing());

        tapRow(settings, 5);
        countries = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // A click alone stores the row's id at once ("5" for the first row), before any button is
        // pressed; cancelling then puts back the id held before the chooser opened, "1".
        countries.getChildAt(0).performClick();
        assertEquals("5", prefs.getHomeCountryID());
        ShadowDialog.getLatestDialog().cancel();
        StartApp.run(300);
        assertEquals("1", prefs.getHomeCountryID());
    }

    @Test
    public void bubblePlayerWaitsForTheOverlayPermissionWhoseAnswerReachesSettingsOnBothMainScreens() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        // A second main screen, HomeScreenActivity, is built from the launched intent, so the same
        // steps run on both activities.
        AppCompatActivity classic = Robolectric.buildActivity(HomeScreenActivity.class, home.getIntent()).setup().get();
        for (AppCompatActivity activity : new AppCompatActivity[]{home, classic}) {
            // Each pass starts with the bubble player off and no overlay permission, so row 3 has
            // to ask for it.
            PrefsManager.getInstance(activity).setBubblePlayer(false);
            ShadowSettings.setCanDrawOverlays(false);
            tapRow(Screens.drawer(activity, R.id.nav_settings), 3);
            // Row 3 starts the overlay permission screen for a result and leaves the preference
            // off until the answer comes.
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
            assertFalse(PrefsManager.getInstance(activity).getBubblePlayer());

            ShadowSettings.setCanDrawOverlays(true);
            // The answer arrives as an activity result after permission is granted, and only then
            // is the bubble player stored as on.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
            assertTrue(PrefsManager.getInstance(activity).getBubblePlayer());
        }
    }

    @Test
    public void removeAdsAgainstTheUnpaidStoreLeavesAdsShowingAndAPaidStoreHidesThem() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        PrefsManager prefs = PrefsManager.getInstance(home);
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(home).getHits();
        Fragment settings = Screens.drawer(home, R.id.nav_settings);
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.adView).getVisibility());
        // Row 0 starts a purchase; against the default AppStore, the remove-ads flag stays unset
        // and the banner stays visible.
        tapRow(settings, 0);
        assertFalse(prefs.getIsRemoveAds());
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.adView).getVisibility());
        // the screen and the action went to analytics
        List<Map<String, String>> now = GoogleAnalytics.getInstance(home).getHits();
        // The hits past the earlier count are joined into one string, which must hold the screen's
        // custom dimension and the purchase event label.
        String tracked = now.subList(hits.size(), now.size()).toString();
        assertTrue(tracked, tracked.contains("&cd=m") && tracked.contains("&el=event_inApp_initiated"));
        // Leaving the screen lets its banner go.
        AdView banner = settings.getView().findViewById(R.id.adView);
        // Popping the settings screen destroys its banner AdView.
        home.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(banner.isDestroyed());

        // From here, purchases succeed through PaidStore; finally restores a plain AppStore even
        // if an assert fails.
        AppStore.setInstance(new PaidStore());
        try {
            settings = Screens.drawer(home, R.id.nav_settings);
            tapRow(settings, 0);
            assertEquals("Successful purchased", ShadowToast.getTextOfLatestToast());
            assertTrue(prefs.getIsRemoveAds());
            assertEquals(View.GONE, settings.getView().findViewById(R.id.adView).getVisibility());
            // owned already (say, bought before a reinstall)
            prefs.setIsRemoveAds(false);
            tapRow(settings, 0);
            assertEquals("Already purchased", ShadowToast.getTextOfLatestToast());
            assertTrue(prefs.getIsRemoveAds());
        } finally {
            AppStore.setInstance(new AppStore());
        }
        // The favourites screen, opened after the purchase, also hides its banner because the
        // remove-ads flag is stored.
        assertEquals(View.GONE, Screens.drawer(home, R.id.nav_favorite).getView().findViewById(R.id.adView).getVisibility());
    }
}
