/*
 * Checks that the keyword refresh saves the home country's keywords and then the stations found
 * for each keyword. It also checks that a Failure answer from the backend leaves both tables
 * empty. runRefresh creates the launcher, skips recorded starts until the KeywordIntentService
 * one, then creates and starts that service. After that it lets StartApp run for 3000 ms so the
 * backend call and the searches can finish. The keywords and nearbyStations helpers read the
 * results back through the ORMLite helper and print them in list form.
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
import java.util.Collections;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.LaunchScreenPhone;
import radio.pps.android.com.radio.Pojo.DB.KeywordTable;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class KeywordIntentServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheKeywordsThenTheStationsFoundForEach() throws Exception {
        PrefsManager.getInstance(app).setHomeCountryID("1");
        runRefresh();
        // India's keywords Bollywood, Hindi and Tamil, then the directory's stations for them
        assertEquals("[Bollywood, Hindi, Tamil]", keywords());
        // Station names are sorted before they are compared, so the order in which the per-keyword
        // searches finish does not matter. Keywords are compared in query order.
        assertEquals("[Bollywood Hits FM, Chennai Melody, Desi Beats Radio, Hindi Retro]", nearbyStations("1"));
    }

    @Test
    public void aBackendFailureStoresNothing() throws Exception {
        // The backend holds no keywords for Brazil and answers "Failure".
        PrefsManager.getInstance(app).setHomeCountryID("6");
        runRefresh();
        assertEquals("[]", keywords());
        // The location passed to getNearLocationBasedStations is the same country ID set in
        // preferences.
        assertEquals("[]", nearbyStations("6"));
    }

    /**
     * Starts the app's launcher, then runs the keyword refresh it starts, the backend call and the searches that follow.
     */
    private void runRefresh() throws Exception {
        Robolectric.buildActivity(LaunchScreenPhone.class).create();
        Intent started;
        // getNextStartedService removes each intent it returns. If the keyword service was never
        // started it returns null, and getComponent then throws NullPointerException, which fails
        // the test.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(KeywordIntentService.class.getName()));
        Robolectric.buildService(KeywordIntentService.class, started).create().startCommand(0, 1);
        // There is no wait for stopSelf here. A fixed run has to cover the backend call and every
        // search that follows it.
        StartApp.run(3000);
    }

    private String keywords() {
        List<String> keywords = new ArrayList<>();
        for (KeywordTable keyword : OpenHelperManager.getHelper(app, DatabaseHelperORM.class)
                .getRuntimeExceptionDao(KeywordTable.class).queryForAll()) {
            keywords.add(keyword.getKeyword());
        }
        return keywords.toString();
    }

    private String nearbyStations(String location) {
        List<String> names = new ArrayList<>();
        for (Station station : OpenHelperManager.getHelper(app, DatabaseHelperORM.class)
                .getNearLocationBasedStations(location).getStationsList()) {
            names.add(station.getStationName());
        }
        Collections.sort(names);
        return names.toString();
    }
}
