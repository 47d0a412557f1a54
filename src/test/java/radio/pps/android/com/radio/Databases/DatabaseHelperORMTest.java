/*
 * Exercises DatabaseHelperORM's recent, favourite and top-500 station storage and its upgrade from
 * schema version 5, using the helper OpenHelperManager hands out before each test. The station
 * helper builds stations with a fixed bitrate, lc and format. The names helper flattens a
 * TuneInBase to its station names in order, so each list assertion checks both content and order.
 */
package radio.pps.android.com.radio.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.tables.CarouselArtistTable;
import radio.pps.android.com.radio.Pojo.DB.KeywordTable;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;

public class DatabaseHelperORMTest extends AppTestBase {

    private DatabaseHelperORM database;

    @Before
    public void openDatabase() {
        // AppTestBase clears the manager's helper after each test, so each test gets a new helper.
        database = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelperORM.class);
    }

    @Test
    public void recentsAreReadNewestFirstAndRemovedSoftly() throws Exception {
        database.saveRecentStation(station("1013", "Bob's Country Jukebox", "Country"));
        // The pause keeps the two saves apart in time, so newest first has only one answer.
        Thread.sleep(5);
        database.saveRecentStation(station("1006", "Smooth Soul", "Soul"));
        assertEquals("[Smooth Soul, Bob's Country Jukebox]", names(database.getRecentStationList()));

        // Removal is matched by name, bitrate and genre, not by id.
        database.removeRecentStation("Bob's Country Jukebox", "128", "Country");
        assertEquals("[Smooth Soul]", names(database.getRecentStationList()));

        database.removeAllRecentStations();
        // Category 7 marks the recents list, and it is kept even when the list is empty.
        assertEquals(7, database.getRecentStationList().getLoadCategory());
        assertEquals("[]", names(database.getRecentStationList()));
    }

    @Test
    public void favouritesAreSetFoundRemovedAndCleared() throws Exception {
        database.setFavorite("1013", "Bob's Country Jukebox", "128", "Country", "audio/mpeg", "logo");
        Thread.sleep(5);
        database.setFavorite("1006", "Smooth Soul", "128", "Soul", "audio/mpeg", "logo");
        assertTrue(database.getFavorite("Bob's Country Jukebox", "128", "Country"));
        // The same name and genre at bitrate 64 is not found, so bitrate is part of the favourite
        // match.
        assertFalse(database.getFavorite("Bob's Country Jukebox", "64", "Country"));
        assertEquals("[Smooth Soul, Bob's Country Jukebox]", names(database.getFavoriteStationList()));

        database.removeFavorites("Bob's Country Jukebox", "128", "Country");
        assertFalse(database.getFavorite("Bob's Country Jukebox", "128", "Country"));
        assertEquals("[Smooth Soul]", names(database.getFavoriteStationList()));

        database.removeAllFavorites();
        assertEquals("[]", names(database.getFavoriteStationList()));
    }

    @Test
    public void top500IsReplacedOnEachSave() {
        TuneInBase top500 = new TuneInBase();
        top500.setBasePls("/sbin/tunein-station.pls");
        top500.getStationsList().add(station("1005", "Top 40 USA", "Pop"));
        top500.getStationsList().add(station("1013", "Bob's Country Jukebox", "Country"));
        database.saveTop500Stations(top500);
        top500.getStationsList().remove(0);
        // The second save, without Top 40 USA, replaces the first rather than adding to it, as the
        // single name read back shows.
        database.saveTop500Stations(top500);

        TuneInBase read = database.getTop500Stations();
        // Read back as category 1, the category StationParser gives a parsed station list, with
        // the base path kept alongside the stations.
        assertEquals(1, read.getLoadCategory());
        assertEquals("/sbin/tunein-station.pls", read.getBasePls());
        assertEquals("[Bob's Country Jukebox]", names(read));
        assertEquals("Country", read.getStationsList().get(0).getGenre());
    }

    @Test
    public void anUpdateFromVersion5AddsTheCarouselAndKeywordTables() {
        // The database of an install from before those tables.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("radioUserDB.db", 0, null);
        old.setVersion(5);
        old.close();

        CarouselArtistTable artist = new CarouselArtistTable();
        artist.setId(6L);
        artist.setArtist_name("Taylor Swift");
        database.saveCarouselArtist(Collections.singletonList(artist));
        assertEquals(1, database.getCarouselArtistList().size());
        KeywordTable keyword = new KeywordTable();
        keyword.setKeyword("Pop");
        database.saveKeywords(Collections.singletonList(keyword));
        assertEquals(1, database.getRuntimeExceptionDao(KeywordTable.class).countOf());
    }

    private static Station station(String id, String name, String genre) {
        Station station = new Station();
        station.setStationId(id);
        station.setStationName(name);
        station.setGenre(genre);
        // Every test station has bitrate 128, the value the remove and lookup calls pass.
        station.setBitrate("128");
        station.setLc("650");
        station.setAudioFormat("audio/mpeg");
        return station;
    }

    private static String names(TuneInBase list) {
        List<String> names = new ArrayList<>();
        for (Station station : list.getStationsList()) {
            names.add(station.getStationName());
        }
        return names.toString();
    }
}
