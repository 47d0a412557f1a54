/*
 * Keeps the app's settings in the private "radioPref" SharedPreferences file behind typed getters
 * and setters, one key per setting, reached through one lazily created instance. The first
 * getInstance call fixes the context used to open the file; later calls return the same object
 * whatever context they pass. Every setter shares the single editor opened in the constructor, so
 * each apply or commit writes all pending changes made through it. Getters fall back to per-key
 * defaults when a key has never been written.
 */
package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import radio.pps.android.com.radio.type.ViewType;

public class PrefsManager {
    private static PrefsManager instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsManager() {}
    /**
     * The first call must pass a non-null context: with null, prefs and editor stay unset, and
     * that kept instance can neither read nor write.
     */
    private PrefsManager(Context context) {
        if(context !=null) {
            prefs = context.getSharedPreferences("radioPref", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static final PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public void setRegisteredVersion(int version) {
        editor.putInt("registeredVersion", version);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        editor.apply();
    }
    public int getRegisteredVersion() {
        // Integer.MIN_VALUE marks a version that was never stored, so it can be told apart from 0
        // or any positive version.
        return prefs.getInt("registeredVersion", Integer.MIN_VALUE);
    }

    public int getAppStartCounter() {
        return prefs.getInt("isAppStartCounter", 0);
    }

    public void incrementAppStartCounter() {
        // Read, then write: the counter starts at 0, so the first increment stores 1.
        int counter = getAppStartCounter();
        editor.putInt("isAppStartCounter", counter+1);
        editor.apply();
    }

    public void setIsVolumeLoaded(boolean isVolumeLoaded) {
        editor.putBoolean("isVolumeLoaded", isVolumeLoaded);
        editor.apply();
    }
    public boolean getIsVolumeLoaded() {
        // Defaults to true when never set, as do the slider, stop-streaming, first-run,
        // background-play and coloured-notification flags below.
        return prefs.getBoolean("isVolumeLoaded", true);
    }

    public void setIsSliderShowFirstTime(boolean isSliderShowFirstTime) {
        editor.putBoolean("isSliderShowFirstTime", isSliderShowFirstTime);
        editor.apply();
    }
    public boolean getIsSliderShowFirstTime() {
        return prefs.getBoolean("isSliderShowFirstTime", true);
    }

    public void setSleepTimerInLong(long time) {
        editor.putLong("sleepTimerInLong", time);
        editor.apply();
    }
    public long getSleepTimerInLong() {
        // The stored time is a plain long; 0 when never set.
        return prefs.getLong("sleepTimerInLong", 0);
    }

    public void setStopStreaming(boolean stopStreaming) {
        editor.putBoolean("stopStreaming", stopStreaming);
        editor.apply();
    }
    public boolean getStopStreaming() {
        return prefs.getBoolean("stopStreaming", true);
    }

    public void setIsRemoveAds(boolean isRemoveAds) {
        editor.putBoolean("isRemoveAds", isRemoveAds);
        editor.apply();
    }
    public boolean getIsRemoveAds() {
        return prefs.getBoolean("isRemoveAds", false);
    }

    public void setIsAppFirstTimesRuns(boolean isAppFirstTimesRuns) {
        editor.putBoolean("isAppFirstTimesRuns", isAppFirstTimesRuns);
        editor.apply();
    }
    public boolean getIsAppFirstTimesRuns() {
        return prefs.getBoolean("isAppFirstTimesRuns", true);
    }

    public void setStartShakeDetectorService(boolean startShakeDetectorService) {
        editor.putBoolean("startShakeDetectorService", startShakeDetectorService);
        editor.apply();
    }
    public boolean getStartShakeDetectorService() {
        return prefs.getBoolean("startShakeDetectorService", false);
    }

    public void setDeviceWidthFloat(float deviceWidth) {
        editor.putFloat("deviceWidthFloat", deviceWidth);
        editor.apply();
    }
    public float getDeviceWidthFloat() {
        return prefs.getFloat("deviceWidthFloat", 0);
    }

    public void setDeviceHeightFloat(float deviceHeight) {
        editor.putFloat("deviceHeightFloat", deviceHeight);
        editor.apply();
    }
    public float getDeviceHeightFloat() {
        return prefs.getFloat("deviceHeightFloat", 0);
    }

    public void setDeviceWidthInt(int deviceWidth) {
        editor.putInt("deviceWidthInt", deviceWidth);
        editor.apply();
    }
    public int getDeviceWidthInt() {
        return prefs.getInt("deviceWidthInt", 0);
    }

    public void setDeviceHeightInt(int deviceHeight) {
        editor.putInt("deviceHeightInt", deviceHeight);
        editor.apply();
    }
    public int getDeviceHeightInt() {
        return prefs.getInt("deviceHeightInt", 0);
    }

    public void setLastUpdatedCarouselTable(Long time) {
        // The Long is unboxed for putLong, so a null argument throws NullPointerException.
        editor.putLong("lastUpdatedCarouselTable", time);
        editor.apply();
    }

    public void setLastUpdatedKeywordsTable(Long time) {
        editor.putLong("lastUpdatedKeywordsTable", time);
        editor.apply();
    }

    public void setAppDBPath(String appDBPath) {
        editor.putString("appDBPath", appDBPath);
        // commit writes synchronously and returns success, so the path is on disk before this
        // method returns, unlike the apply calls elsewhere.
        editor.commit();

    }
    public String getAppDBPath() {
        // Empty string when no path has been stored.
        return prefs.getString("appDBPath", "");
    }

    public void setAppUserDBPath(String appUserDBPath) {
        editor.putString("appUserDBPath", appUserDBPath);
        editor.apply();
    }
    public String getAppUserDBPath() {
        return prefs.getString("appUserDBPath", "");
    }

    public void setLastInterstitialShownCounter(int count) {
        editor.putInt("lastInterstitialShownCounter", count);
        editor.apply();
    }
    public int getLastInterstitialShownCounter() {
        return prefs.getInt("lastInterstitialShownCounter", 0);
    }

    public void setRtlSupport(boolean rtlSupport) {
        editor.putBoolean("rtlSupport", rtlSupport);
        editor.apply();
    }
    public boolean getRtlSupport() {
        return prefs.getBoolean("rtlSupport", false);
    }

    public void setHomeCountryID(String homeCountryID) {
        editor.putString("homeCountryID", homeCountryID);
        editor.apply();
    }
    public String getHomeCountryID() {
        // Returns "n/a" rather than an empty string when no country has been stored.
        return prefs.getString("homeCountryID", "n/a");
    }

    public void setBgPlay(boolean bgPlay) {
        editor.putBoolean("bgPlay", bgPlay);
        editor.apply();
    }
    public boolean getBgPlay() {
        return prefs.getBoolean("bgPlay", true);
    }

    public void setBubblePlayer(boolean bubblePlayer) {
        editor.putBoolean("bubblePlayer", bubblePlayer);
        editor.apply();
    }
    public boolean getBubblePlayer() {
        return prefs.getBoolean("bubblePlayer", false);
    }

    public void setColoredFooters(boolean coloredFooters) {
        editor.putBoolean("coloredFooters", coloredFooters);
        editor.apply();
    }
    public boolean getColoredFooters() {
        return prefs.getBoolean("coloredFooters", false);
    }

    public void setColoredNotifications(boolean coloredNotifications) {
        editor.putBoolean("coloredNotifications", coloredNotifications);
        editor.apply();
    }
    public boolean getColoredNotifications() {
        return prefs.getBoolean("coloredNotifications", true);
    }

    public void setIsPlaying(int isPlaying){
        editor.putInt("isPlaying",isPlaying);
        // Also uses commit, so the value is persisted before returning.
        editor.commit();
    }
    public int getIsPlaying(){
        return prefs.getInt("isPlaying",0);
    }

    /**
     * All seven station fields go into one apply, so they are written together.
     */
    public void saveStation(String stationId,String stationName,String streamUrl,String stationBr,String stationGenre,String stationMediaType,String stationImageUrl){
        editor.putString("stationId", stationId);
        editor.putString("stationName", stationName);
        editor.putString("streamUrl", streamUrl);
        editor.putString("stationBr", stationBr);
        editor.putString("stationGenre", stationGenre);
        editor.putString("stationMediaType", stationMediaType);
        editor.putString("stationImageUrl", stationImageUrl);
        editor.apply();
    }

    /**
     * Returns the fields in saveStation's order: 0 id, 1 name, 2 stream URL, 3 stationBr, 4 genre,
     * 5 media type, 6 image URL; each is an empty string if never saved.
     */
    public String[] getStation(){
        String[] stationInfo = new String[7];
        stationInfo[0] = prefs.getString("stationId", "");
        stationInfo[1] = prefs.getString("stationName", "");
        stationInfo[2] = prefs.getString("streamUrl", "");
        stationInfo[3] = prefs.getString("stationBr", "");
        stationInfo[4] = prefs.getString("stationGenre", "");
        stationInfo[5] = prefs.getString("stationMediaType", "");
        stationInfo[6] = prefs.getString("stationImageUrl", "");

        return stationInfo;
    }

    public void setListGridMode(ViewType mode) {
        // Stores the int from the enum's getValue, not its ordinal or name.
        editor.putInt("listGridMode", mode.getValue());
        editor.apply();
    }

    public ViewType getListGridMode() {
        ViewType curViewType = ViewType.LIST;
        try {
            // getInt throws ClassCastException if the key holds a non-int; the catch then leaves
            // the LIST default in place.
            int result = prefs.getInt("listGridMode", 0);
            // Only 0 maps to LIST; any other stored number maps to GRID.
            curViewType = (result==0 ? ViewType.LIST : ViewType.GRID);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return curViewType;
    }
}
