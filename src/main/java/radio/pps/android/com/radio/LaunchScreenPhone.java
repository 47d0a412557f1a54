package radio.pps.android.com.radio;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import radio.pps.android.com.radio.CustomWidgets.CustomParticleView;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.services.CarouselIntentService;
import radio.pps.android.com.radio.services.KeywordIntentService;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StationListLoader;

/**
 * The launcher. While the particle splash runs it stores the screen size, puts the bundled
 * reference database in place, starts the carousel and keyword refreshes, and loads the Top 500
 * and the genre list from the station directory. When both answers are in, it opens the home
 * screen with them and finishes. An unanswered directory gives the Top 500 cached by the last run
 * and an empty genre list.
 */
public class LaunchScreenPhone extends ThemedActivity {

    private TuneInBase top500;
    private TuneInBase genres;
    private int pendingLoads = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyThemes();
        super.onCreate(savedInstanceState);
        ((RadioApplication) getApplicationContext()).computePrimaryColors();
        ((RadioApplication) getApplicationContext()).computeAccentColor();
        setContentView(R.layout.launch_screen_phone);
        ((CustomParticleView) findViewById(R.id.particle_view)).startAnimation();

        PrefsManager prefsManager = PrefsManager.getInstance(this);
        int[] screenSize = UiUtils.getScreenPixelSize(this);
        prefsManager.setDeviceWidthInt(screenSize[0]);
        prefsManager.setDeviceHeightInt(screenSize[1]);

        // The reference database is copied again only when the app's version changed.
        File dbFile = getDatabasePath("radio.db");
        if (!dbFile.exists() || prefsManager.getRegisteredVersion() != UiUtils.getVersionCode(this)) {
            copyReferenceDatabase(dbFile);
            prefsManager.setRegisteredVersion(UiUtils.getVersionCode(this));
        }
        prefsManager.setAppDBPath(dbFile.getPath());
        prefsManager.setAppUserDBPath(getDatabasePath("radioUserDB.db").getPath());

        startService(new Intent(this, CarouselIntentService.class));
        startService(new Intent(this, KeywordIntentService.class));

        new StationListLoader<>(this, "http://api.shoutcast.com/legacy/Top500?k=YOUR_SHOUTCAST_API_KEY", 1, new ResultListenerAdapter() {
            @Override
            public void onStationResult(int status, String err, TuneInBase result) {
                if (status == 1 && result != null) {
                    databaseHelper.saveTop500Stations(result);
                    top500 = result;
                } else {
                    top500 = databaseHelper.getTop500Stations();
                }
                openHomeScreen();
            }
        });
        new StationListLoader<>(this, "http://api.shoutcast.com/legacy/genrelist?k=YOUR_SHOUTCAST_API_KEY", 2, new ResultListenerAdapter() {
            @Override
            public void onStationResult(int status, String err, TuneInBase result) {
                genres = (result != null) ? result : new TuneInBase();
                openHomeScreen();
            }
        });
    }

    private void copyReferenceDatabase(File dbFile) {
        try {
            dbFile.getParentFile().mkdirs();
            InputStream in = getAssets().open("radio.db");
            OutputStream out = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each load; the second one opens the home screen.
     */
    private void openHomeScreen() {
        if (--pendingLoads > 0) {
            return;
        }
        Intent intent = new Intent(this, NewHomeScreenActivity.class);
        intent.putExtra("listTop500", top500);
        intent.putExtra("listGenre", genres);
        startActivity(intent);
        finish();
    }
}
