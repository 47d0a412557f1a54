/*
 * Application object that, on start, publishes itself as the shared instance, sets up analytics,
 * ads, image loading and the offline manager, derives black-or-white text colors from the theme's
 * primary and accent colors, and fixes the player's user agent. It also keeps the recent-station
 * list, read through the ORMLite helper on demand, plus a cursor into it that previousStation and
 * nextStation move with wraparound. Each of those returns a seven-slot string array describing a
 * station. The data-source factories read userAgent, so they are only usable after onCreate has
 * run.
 */
package radio.pps.android.com.radio.constants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.mivora.rangers.offline.manager.OfflineManager;
import com.mivora.rangers.offline.data.LibraryStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.analytics.AnalyticsTrackers;
import radio.pps.android.com.radio.type.ViewType;

public class RadioApplication extends android.support.multidex.MultiDexApplication {
    /**
     * Process-wide flag set by activate and cleared by deactivate; it is false until activate is
     * first called.
     */
    private static boolean active;
    public static ViewType displayMode = ViewType.LIST;
    public static List<String> pendingStationNames = new ArrayList<>();

    protected String userAgent;
    /**
     * Recent stations; null until loadRecentStations or refreshStationList reads them from the
     * database.
     */
    private TuneInBase stationList;
    private int recentOffset = 0;
    /**
     * Cursor into stationList that previousStation and nextStation move one place at a time,
     * wrapping at either end.
     */
    private int currentStationIndex = 0;
    /**
     * Held only while the recent list is being read, and set back to null as soon as the helper is
     * released.
     */
    private DatabaseHelperORM databaseHelper;
    private boolean wrapped = false;
    /**
     * Filled by computePrimaryColors and computeAccentColor; these fields stay white until those
     * methods run.
     */
    public int contrastColor = Color.WHITE;
    public int contrastAlphaColor = Color.WHITE;
    public int contrastAccentColor = Color.WHITE;
    public int backgroundColor = Color.WHITE;
    public int selectedColor = Color.WHITE;
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static RadioApplication instance;
    /**
     * A value of -1 means no session has been set; setSession fills this field, sessionPosition
     * and sessionTitle together.
     */
    private int sessionId = -1;
    private int sessionPosition = -1;
    String sessionTitle = "";
    /**
     * Five empty slots until setMenuLabels stores the caller's array by reference, so later
     * changes to that array show through getMenuLabels.
     */
    String[] menuLabels = new String[5];

    /**
     * Builds a factory whose http and https reads go through createHttpDataSourceFactory, while
     * other URI schemes use ExoPlayer's default local sources; the same bandwidth meter is passed
     * to both.
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter listener){
        return new DefaultDataSourceFactory(this, listener, createHttpDataSourceFactory(listener));
    }

    public void setRecentOffset(int offset) {
        recentOffset = offset;
    }

    /**
     * Sets a multiply color filter on the drawable it is given and returns that same object, so
     * the caller's drawable is changed in place. Multiplying by white leaves the colors unchanged,
     * and a null drawable throws at once.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            throw new NullPointerException("Drawable should not be null");
        }
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * Maps the dark_theme boolean preference, false when unset, to the theme key under which
     * Config stores its colors.
     */
    public static final String getThemeName(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme",false) ? "dark_theme" : "light_theme";
    }

    public static boolean isActive() {
        return RadioApplication.active;
    }

    public static void activate() {
        RadioApplication.active = true;
    }

    public static void deactivate() {
        RadioApplication.active = false;
    }

    public static synchronized RadioApplication getInstance() {
        return instance;
    }

    public void setSession(int session_id, int session_position, String session_title) {
        sessionId = session_id;
        sessionPosition = session_position;
        sessionTitle = session_title;
    }

    /**
     * Sends a screen view on the app tracker, then asks analytics to dispatch queued hits at once;
     * trackEvent only queues its hit.
     */
    public void trackScreen(String screenName) {
        Tracker t = getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public void trackEvent(String category, String action, String label) {
        Tracker t = getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void setMenuLabels(String[] menuLabels) {
        this.menuLabels = menuLabels;
    }

    /**
     * Returns black for a bright theme color and white for a dark one, where 0 selects the primary
     * color and 1 the accent. Any other value keeps -1, whose channels are all 255, so the
     * brightness is 255 and black is returned.
     */
    public int contrastColorFor(int colorImportance) {
        int referenceColor = -1;
        switch (colorImportance) {
            case 0:
                referenceColor = Config.primaryColor(this, getThemeName(this));
                break;
            case 1:
                referenceColor = Config.accentColor(this, getThemeName(this));
                break;
        }
        // Perceived brightness of the theme color decides between black and white
        float r = (referenceColor >> 16) & 0xff;
        float g = (referenceColor >> 8) & 0xff;
        float b = (referenceColor >> 0) & 0xff;
        // The weights sum to 1, so bri runs from 0 to 255. For 0x3F51B5 the sum is 63*0.299 +
        // 81*0.587 + 181*0.114, about 87.0, which is under 150 and gives white.
        double bri = ((r*0.299)+(g*0.587)+(b*0.114));
        double difference = bri-150;
        // The test is strict, so a brightness of exactly 150 still gives white.
        return difference>0 ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite);
    }

    /**
     * Reads userAgent, which onCreate sets; a factory built before that point would get a null
     * user agent.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter listener){
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    public String[] getMenuLabels() {
        return menuLabels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so that code reached from the setup calls below can already use
        // getInstance.
        instance = this;

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
        MobileAds.initialize(this, getString(R.string.app_unit_id));

        // The brightness tests run once here; the stored contrast fields only change again when
        // these methods are called again.
        computePrimaryColors();
        computeAccentColor();
        AppConstants.listGridMenuTitle = getString(R.string.grid_view);

        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        // The downloader overrides the network fetch only to pass it on to the base class, and its
        // LibraryStore is fetched when the downloader is built. init must run before any
        // ImageLoader display call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this) {
                    LibraryStore libraryStore = LibraryStore.getInstance(RadioApplication.this);

                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(imageUri, extra);
                    }
                }).build();
        ImageLoader.getInstance().init(config);
        OfflineManager.initialize(this);
    }

    /**
     * Returns the APP tracker that onCreate registered; both tracking methods send through it.
     */
    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
    }

    /**
     * Always calls loadRecentStations first, which reads the database only if the list is null or
     * empty. Slots hold 0 id, 1 name, 2 a playlist address built from the id, 3 bitrate, 4 genre,
     * 5 audio format, 6 logo URL. With fewer than two stations it shows a toast and returns the
     * array with all seven slots null.
     */
    public String[] previousStation() throws Exception {
        loadRecentStations();

        String[] stationCurrent = new String[7];

        if (stationList != null && !stationList.getStationsList().isEmpty()) {
            // For example, from index 0 with 4 stations the cursor moves to 3.
            if (currentStationIndex == 0) {
                int count = this.stationList.getStationsList().size();
                if (count > 1) {
                    // A step back from the start wraps to the end of the list
                    currentStationIndex = count - 1;
                    Station currentStation = this.stationList.getStationsList().get(currentStationIndex);
                    stationCurrent[0] = currentStation.getStationId();
                    stationCurrent[1] = currentStation.getStationName();
                    stationCurrent[2] = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + stationCurrent[0];
                    stationCurrent[3] = currentStation.getBitrate();
                    stationCurrent[4] = currentStation.getGenre();
                    stationCurrent[5] = currentStation.getAudioFormat();
                    stationCurrent[6] = currentStation.getLogoUrl();

                    wrapped = true;
                    return stationCurrent;
                }
            } else {
                // Steps back one station.
                if (this.stationList.getStationsList().size() > 1) {
                    if (currentStationIndex != 0)
                        currentStationIndex = currentStationIndex - 1;
                    Station currentStation = this.stationList.getStationsList().get(currentStationIndex);
                    stationCurrent[0] = currentStation.getStationId();
                    stationCurrent[1] = currentStation.getStationName();
                    stationCurrent[2] = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + stationCurrent[0];
                    stationCurrent[3] = currentStation.getBitrate();
                    stationCurrent[4] = currentStation.getGenre();
                    stationCurrent[5] = currentStation.getAudioFormat();
                    stationCurrent[6] = currentStation.getLogoUrl();

                    wrapped = true;
                    return stationCurrent;
                }
            }
        }
        Toast.makeText(this, "No Recent Top500Station Found", Toast.LENGTH_LONG).show();
        return stationCurrent;
    }

    /**
     * Loads from the database only when the list is null or empty, then fills the same seven-slot
     * layout as previousStation. Fewer than two stations give the toast and an all-null array.
     */
    public String[] nextStation() throws Exception {
        if (stationList == null || stationList.getStationsList().isEmpty())
            loadRecentStations();

        String[] stationCurrent = new String[7];

        if (stationList != null && !stationList.getStationsList().isEmpty()) {
            int count = stationList.getStationsList().size();
            // With 5 stations and index 4, the next station is index 0.
            if (currentStationIndex == count - 1) {
                if (count > 1) {
                    // Stepping forward from the end wraps to the start of the list
                    currentStationIndex = 0;
                    Station station = stationList.getStationsList().get(currentStationIndex);
                    stationCurrent[0] = station.getStationId();
                    stationCurrent[1] = station.getStationName();
                    stationCurrent[2] = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + stationCurrent[0];
                    stationCurrent[3] = station.getBitrate();
                    stationCurrent[4] = station.getGenre();
                    stationCurrent[5] = station.getAudioFormat();
                    stationCurrent[6] = station.getLogoUrl();

                    wrapped = true;
                    return stationCurrent;
                }
            } else {
                // For example, with 5 stations and index 2, the cursor becomes 3.
                if (count > 1) {
                    // Steps forward one station.
                    if (currentStationIndex != count - 1)
                        currentStationIndex++;
                    Station station = stationList.getStationsList().get(currentStationIndex);
                    stationCurrent[0] = station.getStationId();
                    stationCurrent[1] = station.getStationName();
                    stationCurrent[2] = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + stationCurrent[0];
                    stationCurrent[3] = station.getBitrate();
                    stationCurrent[4] = station.getGenre();
                    stationCurrent[5] = station.getAudioFormat();
                    stationCurrent[6] = station.getLogoUrl();

                    wrapped = true;
                    return stationCurrent;
                }
            }
        }
        Toast.makeText(this, "No Recent Top500Station Found", Toast.LENGTH_LONG).show();
        return stationCurrent;
    }

    /**
     * Gets the ORMLite helper through OpenHelperManager, reads the recent list, then releases the
     * helper straight away so the helper count returns to its earlier value. A non-empty list
     * already in memory is kept, and no database read happens.
     */
    public void loadRecentStations() {
        if (stationList == null || stationList.getStationsList().isEmpty()) {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelperORM.class);
            }

            stationList = databaseHelper.getRecentStationList();

            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
                databaseHelper = null;
            }
        }
    }

    /**
     * Unlike loadRecentStations, this rereads the list even when one is already loaded, and the
     * cursor keeps its value. Any exception is caught and dropped, leaving stationList as it was.
     */
    public void refreshStationList() {
        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelperORM.class);
            }
            stationList = databaseHelper.getRecentStationList();
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
                databaseHelper = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same brightness test as contrastColorFor to the primary color, and also picks
     * black_alpha54 or white_alpha54 for contrastAlphaColor.
     */
    public void computePrimaryColors() {
        int referenceColor = Config.primaryColor(this,getThemeName(this));
        float r = (referenceColor >> 16) & 0xff;
        float g = (referenceColor >> 8) & 0xff;
        float b = (referenceColor >> 0) & 0xff;
        double bri = ((r*0.299)+(g*0.587)+(b*0.114));
        double difference = bri-150;
        contrastColor = difference>0 ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite);
        contrastAlphaColor = difference>0 ? getResources().getColor(R.color.black_alpha54) : getResources().getColor(R.color.white_alpha54);
    }

    /**
     * Applies the brightness test to the accent color and stores the result only in
     * contrastAccentColor.
     */
    public void computeAccentColor() {
        int referenceColor = Config.accentColor(this,getThemeName(this));
        float r = (referenceColor >> 16) & 0xff;
        float g = (referenceColor >> 8) & 0xff;
        float b = (referenceColor >> 0) & 0xff;
        double bri = ((r*0.299)+(g*0.587)+(b*0.114));
        double difference = (bri-150);
        contrastAccentColor = difference>0 ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite);
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getSessionPosition() {
        return sessionPosition;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }
}
