package com.mivora.rangers.offline.acitivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.SearchView;
import android.widget.TextView;

import com.mivora.rangers.offline.listeners.PlaybackListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import standin.StartApp;

public class MainActivityTest extends AppTestBase {

    /** The home screen's drawer item "offline", then the activity it starts, its songs loaded. */
    private static MainActivity openOfflinePlayer() throws Exception {
        // Granted on the application's shadow before launch, so the song load finds the storage
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = StartApp.launch();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_offline, 0);
        StartApp.run(500);
        // Under Robolectric the drawer's startActivity only records the intent; it is taken here,
        // and setup moves the activity built from it through create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StartApp.run(1000);
        return offline;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.offline_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void libraryListsSongsInEachSortOrder() throws Exception {
        MainActivity offline = openOfflinePlayer();
        RecyclerView list = offline.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Amber Light", "Blue River", "Cold Harbour", "Dust and Gold", "Evening Tide"),
                titles(list));
        Toolbar toolbar = offline.findViewById(R.id.toolbar);
        // Each sort id pairs with the row of orders at the same index; Z to A reverses the first
        // load, and the last entry returns to A to Z, so the loop ends where it began.
        int[] sorts = {R.id.menu_sort_by_za, R.id.menu_sort_by_duration, R.id.menu_sort_by_artist,
                R.id.menu_sort_by_album, R.id.menu_sort_by_year, R.id.menu_sort_by_az};
        String[][] orders = {
                {"Evening Tide", "Dust and Gold", "Cold Harbour", "Blue River", "Amber Light"},
                {"Blue River", "Dust and Gold", "Amber Light", "Evening Tide", "Cold Harbour"},
                {"Dust and Gold", "Blue River", "Evening Tide", "Amber Light", "Cold Harbour"},
                {"Cold Harbour", "Amber Light", "Blue River", "Evening Tide", "Dust and Gold"},
                {"Cold Harbour", "Amber Light", "Evening Tide", "Blue River", "Dust and Gold"},
                {"Amber Light", "Blue River", "Cold Harbour", "Dust and Gold", "Evening Tide"}};
        for (int i = 0; i < sorts.length; i++) {
            toolbar.getMenu().performIdentifierAction(sorts[i], 0);
            StartApp.run(500);
            assertEquals(Arrays.asList(orders[i]), titles(list));
        }

        // The songs are gone from the device when a sort is picked: the list keeps its rows until the new load is
        // handed to it on the main thread.
        Robolectric.setupContentProvider(NoSongs.class, "media");
        toolbar.getMenu().performIdentifierAction(R.id.menu_sort_by_za, 0);
        // A real sleep rather than a looper run, so the empty load can finish off the main thread
        // while its delivery stays queued, leaving the old count of five below.
        Thread.sleep(500);
        assertEquals(5, list.getAdapter().getItemCount());
        StartApp.run(500);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsSongsAlbumsAndArtistsUnderHeaders() throws Exception {
        MainActivity offline = openOfflinePlayer();
        Toolbar toolbar = offline.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        StartApp.run(500);
        toolbar = offline.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false sets the text without submitting it, so the results come from the query
        // changing, not from a submit.
        search.setQuery("river", false);
        StartApp.run(1000);
        RecyclerView results = offline.findViewById(R.id.listSearchOnline);
        // One header row per group, each followed by its single match for "river"; headers carry
        // the same title view, which is why titles reads them.
        assertEquals(Arrays.asList(offline.getString(R.string.songs), "Blue River", offline.getString(R.string.albums),
                "River Songs", offline.getString(R.string.artists), "River Hollow"), titles(results));

        // Back to the library, the search again and back: only the library is still told of playback.
        offline.onBackPressed();
        StartApp.run(500);
        ((Toolbar) offline.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        StartApp.run(500);
        offline.onBackPressed();
        StartApp.run(500);
        Fragment library = offline.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Compared with a one-element list, so a library registered twice fails as surely as a
        // search screen left behind.
        assertEquals(Arrays.asList(library), ReflectionHelpers.getField(offline, "playbackListeners"));
    }

    @Test
    public void pickedSongPlaysAndListenersHearOfIt() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the shadow creates, so the test can check that one click makes
        // exactly one player.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        MainActivity offline = openOfflinePlayer();
        final List<String> heard = new ArrayList<>();
        offline.addPlaybackListener(new PlaybackListener() {
            @Override public void onMetaChanged() { heard.add("meta"); }
            @Override public void onQueueChanged() { heard.add("queue"); }
            @Override public void onPlayerStateChanged() { heard.add("state"); }
        });
        Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3);
        // Registers a 176000 ms duration and a 100 ms preparation delay for the song's data
        // source; the 500 ms run after the click covers that delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(offline, song), new ShadowMediaPlayer.MediaInfo(176000, 100));
        RecyclerView list = offline.findViewById(R.id.recyclerview);
        // Found by title in the current A to Z order, index 2; the data-source check below ties
        // this song to media id 3.
        list.getChildAt(titles(list).indexOf("Cold Harbour")).performClick();
        StartApp.run(500);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(offline, song), shadowOf(players.get(0)).getDataSource());
        // Order is checked too: meta then state, and no queue change from picking one song.
        assertEquals(Arrays.asList("meta", "state"), heard);
    }

    @Test
    public void emptyMediaStoreShowsEmptyLibrary() throws Exception {
        // Registered before the activity opens, so the very first load is empty, unlike the sort
        // test where the songs vanish after loading.
        Robolectric.setupContentProvider(NoSongs.class, "media");
        MainActivity offline = openOfflinePlayer();
        RecyclerView list = offline.findViewById(R.id.recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    /** The media-store stand-in answering every query with no rows. */
    public static class NoSongs extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection "0" is false for every row in SQL, so the query keeps the superclass's
            // columns and sort order but returns no rows; it has no placeholders, so no arguments.
            return super.query(uri, projection, "0", null, sortOrder);
        }
    }
}
