package radio.pps.android.com.radio;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mivora.rangers.offline.data.LibraryStore;
import com.mivora.rangers.offline.lastfmapi.LastFmClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.List;

import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Databases.UserDBProvider;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.analytics.AnalyticsTrackers;
import radio.pps.android.com.radio.api.ApiClient;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

/**
 * Runs each test under Robolectric with the stand-in servers and the media-store stand-in, the way the start command
 * runs the app, on a screen tall enough to show whole lists. The app's singletons outlive one Application in a test
 * JVM (on a device each process has one), so they are let go after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public abstract class AppTestBase {

    @Before
    public void pointAppAtStandIns() throws Exception {
        StartApp.pointAppAtStandIns();
    }

    /**
     * Points the app's http(s) hosts at a port where nothing answers.
     */
    protected static void directoryUnreachable() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /**
     * Gives the list's first station a new logo, then, while it loads, rebinds that row to the station at the position
     * given, whose logo is taken away; returns the row once the load is done. The stations are the list adapter's
     * field of that name.
     */
    protected static View reboundWithoutLogo(RecyclerView list, String stationsField, int position) throws Exception {
        Field data = list.getAdapter().getClass().getDeclaredField(stationsField);
        data.setAccessible(true);
        List<Station> shown = ((TuneInBase) data.get(list.getAdapter())).getStationsList();
        shown.get(0).setLogoUrl(shown.get(0).getLogoUrl().replace(".png", "-new.png"));
        shown.get(position).setLogoUrl(null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, position);
        StartApp.run(1000);
        return row.itemView;
    }

    @After
    public void releaseSingletons() throws Exception {
        OpenHelperManager.setHelper(null);
        Glide.tearDown();
        ImageLoader.getInstance().destroy();
        // Else the local broadcast manager keeps the receivers (the list screens' sort receiver) for the next test.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (Class<?> type : new Class<?>[]{AnalyticsTrackers.class, PrefsManager.class, DataProvider.class,
                UserDBProvider.class, ApiClient.class, LibraryStore.class, LastFmClient.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
