/*
 * Drives the artist screens. The drawer's nav_nowplaying item opens a list of artists, and a tap
 * on one opens ArtistBasedStationFragment with the stations playing that artist. The tests check
 * its rows, filter, play tap and view-mode switches, an artist name holding "&", the error when
 * the directory can't be reached, and on which visits an interstitial ad is created. openArtist is
 * the shared route into the screen: it returns the fragment in the home container after a wait, so
 * each test checks the screen it opened.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.services.StartedServices;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class ArtistBasedStationFragmentTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drawer -> artist list -> the artist's row; returns the artist screen. */
    private static ArtistBasedStationFragment openArtist(AppCompatActivity home, String artist) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_nowplaying, 0);
        StartApp.run(800);
        RecyclerView artists = home.findViewById(R.id.rcViewStationList);
        // Only rows currently laid out as children are searched, so the artist must be on screen.
        // A name that matches no child leads to no click.
        for (int i = 0; i < artists.getChildCount(); i++) {
            if (text(artists.getChildAt(i), R.id.tvStationName).equals(artist)) {
                artists.getChildAt(i).performClick();
            }
        }
        StartApp.run(2000);
        return (ArtistBasedStationFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer);
    }

    @Test
    public void artistScreenListsStationsNowPlayingThatArtistUnderTheArtistImage() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        View screen = openArtist(home, "Arijit Singh").getView();
        RecyclerView stations = screen.findViewById(R.id.rcViewStationList);
        // The adapter count is checked along with the two children, so a third station laid out
        // off screen would still fail the test.
        assertEquals(2, stations.getAdapter().getItemCount());
        assertEquals("Bollywood Hits FM", text(stations.getChildAt(0), R.id.tvStationName));
        assertEquals("Kolkata Sur", text(stations.getChildAt(1), R.id.tvStationName));
        // A row still loading a new logo, rebound to a station without a logo, keeps that station's letter.
        View row = reboundWithoutLogo(stations, "displayedData", 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvLabel).getVisibility());
        assertEquals("K", text(row, R.id.tvLabel));
        // The header image view must hold a drawable once the screen has loaded.
        assertNotNull(((ImageView) screen.findViewById(R.id.htab_header)).getDrawable());
        // Filtered to its second station, the list's one row plays that station.
        ((SearchView) screen.findViewById(R.id.searchView1)).setQuery("ko", false);
        StartApp.run(500);
        // After filtering with "ko", position 0 is the only row left. Its click must play "Kolkata
        // Sur", not the first station of the unfiltered list.
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.run(500);
        assertEquals("Kolkata Sur", StartedServices.lastStart(ExoPlayerStreamService.class).getStringExtra("stationName"));

        // Grid, list, grid: one grid spacing however often the view is switched, none in the list.
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is driven directly here rather than through ListScreens.menu, so no
        // visibility check and no wait run between switches.
        menu.performIdentifierAction(R.id.action_list_grid_view, 0);
        menu.performIdentifierAction(R.id.action_list_grid_view, 0);
        assertEquals(0, stations.getItemDecorationCount());
        menu.performIdentifierAction(R.id.action_list_grid_view, 0);
        assertEquals(1, stations.getItemDecorationCount());
        menu.performIdentifierAction(R.id.action_list_grid_view, 0);

        // Back on the artist list: the row spacing and one card spacing in grid mode, the row spacing alone in list mode.
        home.getSupportFragmentManager().popBackStackImmediate();
        View artistList = home.getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer).getView();
        RecyclerView artists = artistList.findViewById(R.id.rcViewStationList);
        menu = ((Toolbar) artistList.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_list_grid_view, 0);
        assertEquals(2, artists.getItemDecorationCount());
        menu.performIdentifierAction(R.id.action_list_grid_view, 0);
        assertEquals(1, artists.getItemDecorationCount());

        // A name holding "&" is asked for whole: no station, not those playing "Queen".
        Fragment duet = new ArtistBasedStationFragment();
        Bundle artist = new Bundle();
        artist.putString("artistName", "Queen & David Bowie");
        // The URL postfix keeps the "&" as it is. The toast and the null adapter expected below
        // show that the request returns no station instead of the stations of "Queen".
        artist.putString("artistUrlPostfix", "queen_&_david_bowie");
        duet.setArguments(artist);
        UiUtils.replaceSupportFragment(home, duet, R.id.homeScreenContainer, true, "artistBasedStationFragment");
        StartApp.run(2000);
        assertEquals(home.getString(R.string.noStationFound), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) duet.getView().findViewById(R.id.rcViewStationList)).getAdapter());
    }

    @Test
    public void directoryUnreachableShowsTheErrorToast() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        // This is set before openArtist so that the artist screen's fetch fails and the error
        // toast is the latest one.
        directoryUnreachable();
        openArtist(home, "Adele");
        assertEquals(home.getString(R.string.fetching_station_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialIsAskedForOnlyOnTheVisitsTheCounterAllowsAndNeverWithAdsRemoved() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        PrefsManager prefs = PrefsManager.getInstance(home);
        // interstitialAd is private, so it is read through reflection; null means no ad object was
        // created on that visit.
        Field ad = ArtistBasedStationFragment.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);

        // With the counter at 3, the visit creates no ad and only raises the counter to 4.
        prefs.setLastInterstitialShownCounter(3);
        assertNull(ad.get(openArtist(home, "Adele")));
        assertEquals(4, prefs.getLastInterstitialShownCounter());
        home.getSupportFragmentManager().popBackStackImmediate();

        prefs.setLastInterstitialShownCounter(6);
        // With the counter at 6, the visit creates the ad and asks it to load exactly once.
        assertEquals(1, ((InterstitialAd) ad.get(openArtist(home, "Adele"))).getLoadRequestCount());
        // reset past 5, then raised again by the ad shown on load
        assertEquals(1, prefs.getLastInterstitialShownCounter());
        home.getSupportFragmentManager().popBackStackImmediate();

        // With ads removed, the visit creates no ad object at all.
        prefs.setIsRemoveAds(true);
        assertNull(ad.get(openArtist(home, "Adele")));
    }
}
