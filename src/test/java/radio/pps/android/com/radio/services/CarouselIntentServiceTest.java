/*
 * Checks that the carousel refresh stores the top artists for the home country ID set in
 * preferences, and that it stores none when the backend answers with an error. Both tests go
 * through runRefresh. It creates LaunchScreenPhone and runs the first service that the launcher
 * started. It then waits up to three seconds for that service to stop itself and reads the stored
 * rows back through the ORMLite helper as "name/from" strings.
 */
package radio.pps.android.com.radio.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.Databases.tables.CarouselArtistTable;
import radio.pps.android.com.radio.LaunchScreenPhone;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.RadioStandInServer;

public class CarouselIntentServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheTopArtistsOfTheHomeCountry() throws Exception {
        PrefsManager.getInstance(app).setHomeCountryID("1");
        // The expected order is the order getCarouselArtistList returns rows in. List.toString
        // joins them, so an empty store reads "[]".
        assertEquals("[Arijit Singh/Bollywood, Shreya Ghoshal/Bollywood, A. R. Rahman/Bollywood]", runRefresh());
    }

    @Test
    public void aBackendErrorStoresNothing() throws Exception {
        // The backend base URL is set to the path gone on the local RadioStandInServer, using the
        // port that start returns. It is set before runRefresh creates the launcher, and the test
        // then requires that nothing is stored.
        System.setProperty("radio.backend.url", "http://127.0.0.1:" + RadioStandInServer.start(0) + "/_ah/api/gone/");
        PrefsManager.getInstance(app).setHomeCountryID("3");
        assertEquals("[]", runRefresh());
    }

    /**
     * Starts the app's launcher, runs the carousel refresh it starts, and returns the artists stored by the time the
     * service stops itself.
     */
    private String runRefresh() throws Exception {
        Robolectric.buildActivity(LaunchScreenPhone.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        // Only the first recorded start is taken, so the test fails here if the launcher starts
        // any other service ahead of the carousel one.
        assertEquals(CarouselIntentService.class.getName(), started.getComponent().getClassName());
        CarouselIntentService service = Robolectric.buildService(CarouselIntentService.class, started).create()
                .startCommand(0, 1).get();
        DatabaseHelperORM database = OpenHelperManager.getHelper(app, DatabaseHelperORM.class);
        // This busy-wait has a 3000 ms cap. If the service never calls stopSelf, the loop ends at
        // the cap and whatever rows exist by then are compared.
        long end = System.currentTimeMillis() + 3000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        List<String> artists = new ArrayList<>();
        for (CarouselArtistTable artist : database.getCarouselArtistList()) {
            artists.add(artist.getArtist_name() + "/" + artist.getFrom());
        }
        return artists.toString();
    }
}
