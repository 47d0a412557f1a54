/*
 * Wraps one shared SQLite database file, whose path comes from PrefsManager, and reads and writes
 * four tables in it: favorites, recently played stations, a cached top-500 station list and a
 * one-row table of playlist base formats. getInstance must run first, because it creates the
 * singleton and opens the file read-write, and every other method then uses the static handle.
 * Lists are returned as TuneInBase objects: setBaseFormat fills in the base formats before the
 * station list is attached. Recent stations are hidden by setting status to 1 rather than being
 * deleted, and saving a station again resets status to 0.
 */
package radio.pps.android.com.radio.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * @desc: This database contains UserData
 */
public class UserDBProvider {
    public static final String LOG_TAG = UserDBProvider.class.getSimpleName();
    /**
     * Table names used when a query builds its SQL from a constant; several queries also spell the
     * same names inline, so a rename must change both places.
     */
    public static final String FAVORITE_TABLE = "favorite";
    public static final String RECENT_TABLE = "recent_station";
    public static final String BASE_FORMAT_TABLE = "tunein_base_format";
    public static final String TOP500_TABLE = "top_five_hundred";
    private static Context context;
    private static UserDBProvider instance;
    /**
     * Handle opened when getInstance creates the instance, and left null if the database file does
     * not exist at that moment. closeSQLiteDatabase clears instance but not this field, and the
     * next getInstance assigns it again.
     */
    private static SQLiteDatabase mSQLiteDatabase;

    /**
     * count(*) always yields exactly one row, so the loop reads COUNT once; on an empty table the
     * result is 0.
     */
    private int checkRecentStationCount() {
        int count = 0;
        String countQuery = " SELECT count(*)as COUNT FROM recent_station";
        Cursor cursor = mSQLiteDatabase.rawQuery(countQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(cursor.getColumnIndex("COUNT"));
            cursor.moveToNext();
        }
        cursor.close();
        return count;
    }


    /**
     * Timestamps stored in favorite_date and the recent date column use this text. Its fields are
     * numbers in the same digits whatever the device locale, largest unit first, so the text sorts
     * in time order for the newest-first lists. getStationLastPlayedTime returns it as stored.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * @return : Func. retrieve singleton object for the class or otherwise creates one!
     */
    public static synchronized UserDBProvider getInstance(Context ctx) {
        // The stored context is replaced on every call, while the database is opened only on the
        // first call or after closeSQLiteDatabase has cleared instance.
        UserDBProvider.context = ctx;
        if (instance == null) {
            instance = new UserDBProvider();
            openDataBase(ctx);
        }
        return instance;

    }

    private static void openDataBase(Context ctx) throws SQLException {

        String DB_PATH = PrefsManager.getInstance(ctx).getAppUserDBPath();
        File dbFile = new File(DB_PATH);
        // No file is created here: if the path does not exist, the handle keeps whatever it held
        // before, which is null before the first successful open.
        if (dbFile.exists()) {
            mSQLiteDatabase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * @desc: closes the db and clears the singleton instance
     */

    public void closeSQLiteDatabase() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
            mSQLiteDatabase.releaseReference();
        }

        // Clearing instance makes the next getInstance build a new object and reopen the file.
        instance = null;
    }

    /**
     * @desc: returns whether a favorite with the given name, bitrate and genre is stored.
     */
    public boolean getFavorite(String stationName, String bitrate, String genre) throws Exception {
        boolean isFav = false;
        String SELECT_FAVORITE = "SELECT * FROM favorite where StationName =? And bitrate=? And genre=?";
        try {
            // Arguments bind in the order StationName, bitrate, genre; String.valueOf turns a null
            // argument into the text "null", which matches only rows holding that text. Any
            // matching row counts, so duplicates still give true, and a query error is logged and
            // gives false.
            Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_FAVORITE,
                    new String[]{String.valueOf(stationName), String.valueOf(bitrate), String.valueOf(genre)});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                isFav = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception d) {
            Log.d(LOG_TAG, d.getMessage());
        }
        return isFav;

    }

    /**
     * Reads every favorite row, newest first by the favorite_date text, and marks each Station as
     * a favorite. It then adds the base formats and the list. An exception partway returns the
     * TuneInBase built so far, possibly with no station list set.
     */
    public TuneInBase getFavoriteStationList() {
        TuneInBase stationsListArr = new TuneInBase();
        try {
            Cursor cursor;
            ArrayList<Station> stationsList = new ArrayList<>();
            String SELECT_FROM_FAVORITES = "SELECT * FROM favorite ORDER BY favorite_date DESC";
            cursor = mSQLiteDatabase.rawQuery(SELECT_FROM_FAVORITES, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Station stationsListObj = new Station();
                stationsListObj.setFavoriteStation(true);
                stationsListObj.setAudioFormat(cursor.getString(cursor.getColumnIndex("mt")));
                stationsListObj.setBitrate(cursor.getString(cursor.getColumnIndex("bitrate")));
                stationsListObj.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                stationsListObj.setStationId(cursor.getString(cursor.getColumnIndex("station_id")));
                stationsListObj.setStationName(cursor.getString(cursor.getColumnIndex("StationName")));
                stationsList.add(stationsListObj);
                cursor.moveToNext();
            }
            stationsListArr.setLoadCategory(6);
            // setBaseFormat fills and returns the same object, so this reassignment keeps the load
            // category set above.
            stationsListArr = setBaseFormat(stationsListArr);
            stationsListArr.setStationsList(stationsList);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception d) {
            Log.d(LOG_TAG, d.getMessage());
        }
        return stationsListArr;

    }

    /**
     * @desc : returns the recent stations that are not marked as removed, newest first.
     */


    public TuneInBase getRecentStationList() {
        TuneInBase stationsListArr = new TuneInBase();
        try {
            stationsListArr.setLoadCategory(7);
            stationsListArr = setBaseFormat(stationsListArr);
            ArrayList<Station> stationsList = new ArrayList<Station>();
            Cursor cursor;
            // The status = 0 filter drops rows marked by removeRecentStation or
            // removeAllRecentStations. The date column is aliased to dates so that the ORDER BY
            // and the column read below use one name.
            String SELECT_FROM_RECENT = "SELECT br, genre, station_id, station_name, mt"
                    + ", date as dates FROM recent_station where status = 0 ORDER BY dates desc ";
            cursor = mSQLiteDatabase.rawQuery(SELECT_FROM_RECENT, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Station stationsListObj = new Station();
                stationsListObj.setBitrate(cursor.getString(cursor.getColumnIndex("br")));
                stationsListObj.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                stationsListObj.setStationId(cursor.getString(cursor.getColumnIndex("station_id")));
                stationsListObj.setStationName(cursor.getString(cursor.getColumnIndex("station_name")));
                stationsListObj.setDateTimeWhenLastAccesed(cursor.getString(cursor.getColumnIndex("dates")));
                stationsListObj.setAudioFormat(cursor.getString(cursor.getColumnIndex("mt")));
                stationsList.add(stationsListObj);
                cursor.moveToNext();
            }
            cursor.close();
            stationsListArr.setStationsList(stationsList);
        } catch (Exception d) {
            Log.d(LOG_TAG, d.getMessage());
        }
        return stationsListArr;
    }

    /**
     * Returns the stored date text of the first recent row matching name, genre and bitrate, in
     * getDateTime's format. It does not filter on status, so a station hidden from the recent list
     * still reports its last play. If no row matches or the query throws, the result is "Never".
     */
    public String getStationLastPlayedTime(Station station) {
        String datePlayed = "Never";
        try {
            String SELECT_RECENT_STATION = "Select * from recent_station where station_name=? And genre=? And br=?";
            Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_RECENT_STATION,
                    new String[]{String.valueOf(station.getStationName()), String.valueOf(station.getGenre()),
                            String.valueOf(station.getBitrate())});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                datePlayed = cursor.getString(cursor.getColumnIndex("date"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return datePlayed;
    }

    /**
     * Rebuilds the cached list saved by saveTop500Stations, in the order the query returns rows;
     * every Station is flagged as a favorite, as in getFavoriteStationList.
     */
    public TuneInBase getTop500Stations() {
        TuneInBase stationsListArr = new TuneInBase();
        try {
            Cursor cursor;
            ArrayList<Station> stationsList = new ArrayList<>();
            String SELECT_FROM_TOP500 = "SELECT * FROM " + TOP500_TABLE;
            cursor = mSQLiteDatabase.rawQuery(SELECT_FROM_TOP500, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Station stationsListObj = new Station();
                stationsListObj.setFavoriteStation(true);
                stationsListObj.setStationId(cursor.getString(cursor.getColumnIndex("station_id")));
                stationsListObj.setStationName(cursor.getString(cursor.getColumnIndex("station_name")));
                stationsListObj.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                // The bitrate column is read as an integer and turned back into text, so a stored
                // 128 comes out as "128".
                stationsListObj.setBitrate(cursor.getInt(cursor.getColumnIndex("bitrate")) + "");
                stationsListObj.setAudioFormat(cursor.getString(cursor.getColumnIndex("mt")));
                stationsListObj.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo")));
                stationsListObj.setLc(cursor.getString(cursor.getColumnIndex("lc")));
                stationsListObj.setCt(cursor.getString(cursor.getColumnIndex("ct")));

                stationsList.add(stationsListObj);
                cursor.moveToNext();
            }
            stationsListArr.setLoadCategory(1);
            stationsListArr = setBaseFormat(stationsListArr);
            stationsListArr.setStationsList(stationsList);
            cursor.close();
        } catch (Exception d) {
            Log.d(LOG_TAG, d.getMessage());
        }
        return stationsListArr;
    }

    public void removeAllFavorites() {
        // A null where clause deletes every favorite row.
        mSQLiteDatabase.delete(UserDBProvider.FAVORITE_TABLE, null, null);
    }

    /**
     * The update has no where clause, so it sets status to 1 on every recent row, after which
     * getRecentStationList returns none of them. On an empty table the loop body never runs.
     */
    public void removeAllRecentStations() {
        Cursor cursor;
        String SELECT_FROM_RECENT = "SELECT * FROM " + UserDBProvider.RECENT_TABLE;
        cursor = mSQLiteDatabase.rawQuery(SELECT_FROM_RECENT, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ContentValues updateVal = new ContentValues();
            updateVal.put("status", 1);
            mSQLiteDatabase.update(RECENT_TABLE, updateVal, null, null);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * @desc: deletes the favorite with the given name, bitrate and genre.
     */
    public void removeFavorites(String stationName, String bitrate, String genre) throws NullPointerException {
        // Deletes all matching rows, so duplicates made by repeated setFavorite calls are removed
        // together. A null argument becomes the text "null" through String.valueOf.
        mSQLiteDatabase.delete(FAVORITE_TABLE, "StationName = ? And bitrate=? And genre=?",
                new String[]{String.valueOf(stationName), String.valueOf(bitrate), String.valueOf(genre)});

    }

    /**
     * @param stationName : marks the station as removed in the Recent Table if present
     * @param genre
     * @param bitrate
     */
    public void removeRecentStation(String stationName, String bitrate, String genre) throws NullPointerException {
        boolean isExist = false;
        String SELECT_RECENT_STATION = "SELECT * FROM recent_station WHERE station_name=? AND genre=? AND br=?";
        // Arguments are ordered name, genre, bitrate to match both the query and the update below,
        // which differs from the method's own parameter order.
        String[] selectionArgs = new String[]{String.valueOf(stationName), String.valueOf(genre), String.valueOf(bitrate)};
        Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_RECENT_STATION, selectionArgs);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            isExist = true;
        }
        cursor.close();

        ContentValues updateVal = new ContentValues();
        updateVal.put("status", 1);

        // The row stays in the table with status 1, so saveRecentStation can later revive it and
        // getStationLastPlayedTime still finds its date.
        if (isExist) {
            mSQLiteDatabase.update(RECENT_TABLE, updateVal,
                    "station_name=? And genre=? And br=?", selectionArgs);
        }
    }

    /**
     * @return true unless saving failed
     * @desc: saves the station as a recent station, updating the existing row if present.
     */
    public boolean saveRecentStation(Station stationObj) {
        // Works as an upsert keyed on name, genre and bitrate. An existing row, even one marked
        // removed, is overwritten with the current time and status 0, which moves it to the top of
        // getRecentStationList; otherwise a new row is inserted. Only a thrown exception makes the
        // method return false.
        boolean success = true;
        boolean isExist = false;
        try {
            String SELECT_RECENT_STATION = "SELECT * FROM recent_station WHERE station_name=? AND genre=? AND br=?";
            String[] selectionArgs = new String[]{String.valueOf(stationObj.getStationName()),
                    String.valueOf(stationObj.getGenre()), String.valueOf(stationObj.getBitrate())};
            Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_RECENT_STATION, selectionArgs);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                isExist = true;
            }
            cursor.close();
            ContentValues initialValues = new ContentValues();
            initialValues.put("br", stationObj.getBitrate());
            initialValues.put("genre", stationObj.getGenre());
            initialValues.put("station_id", stationObj.getStationId());
            initialValues.put("station_name", stationObj.getStationName());
            initialValues.put("date", getDateTime());
            initialValues.put("mt", stationObj.getAudioFormat());
            initialValues.put("status", 0);
            if (isExist) {
                mSQLiteDatabase.update(RECENT_TABLE, initialValues, "station_name=? And genre=? And br=?", selectionArgs);
            } else {
                mSQLiteDatabase.insert(RECENT_TABLE, null, initialValues);
            }

        } catch (Exception ignored) {
            success = false;
        }
        return success;

    }

    public void saveTop500Stations(TuneInBase stationsListObj) {
        ContentValues initialValues;
        try {
            // Replaces the cache wholesale: both tables are emptied first, then one base-format
            // row and one row per station are inserted. The steps run without a transaction, so an
            // exception partway leaves only the rows inserted before it, and the exception is
            // logged rather than thrown.
            mSQLiteDatabase.delete(BASE_FORMAT_TABLE, null, null);
            mSQLiteDatabase.delete(TOP500_TABLE, null, null);
            initialValues = new ContentValues();
            initialValues.put("base", stationsListObj.getBasePls());
            initialValues.put("base_m3u", stationsListObj.getBaseM3u());
            initialValues.put("base_xspf", stationsListObj.getBaseXspf());
            mSQLiteDatabase.insert(BASE_FORMAT_TABLE, null, initialValues);
            for (int index = 0; index < stationsListObj.getStationsList().size(); index++) {
                Station data = stationsListObj.getStationsList().get(index);
                initialValues = new ContentValues();
                {
                    initialValues.put("station_id", data.getStationId());
                    initialValues.put("station_name", data.getStationName());
                    initialValues.put("genre", data.getGenre());
                    // The bitrate is stored as given; getTop500Stations reads it back as an
                    // integer.
                    initialValues.put("bitrate", data.getBitrate());
                    initialValues.put("mt", data.getAudioFormat());
                    initialValues.put("lc", data.getLc());
                    initialValues.put("logo", data.getLogoUrl());
                    initialValues.put("ct", data.getCt());
                    mSQLiteDatabase.insert(UserDBProvider.TOP500_TABLE, null, initialValues);
                }
            }
        } catch (Exception ee) {
            Log.d(LOG_TAG, ee.getMessage());
        }

    }

    /**
     * Copies the base, base_m3u and base_xspf columns onto param and returns the same object. With
     * no row, param is left unchanged; with several rows, the last one read wins, though
     * saveTop500Stations keeps only one.
     */
    public TuneInBase setBaseFormat(TuneInBase param) {


        try {
            Cursor cursor;
            String SELECT_FROM_BASE_FORMAT = "SELECT * FROM " + BASE_FORMAT_TABLE;
            cursor = mSQLiteDatabase.rawQuery(SELECT_FROM_BASE_FORMAT, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                param.setBasePls(cursor.getString(cursor.getColumnIndex("base")));
                param.setBaseM3u(cursor.getString(cursor.getColumnIndex("base_m3u")));
                param.setBaseXspf(cursor.getString(cursor.getColumnIndex("base_xspf")));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception d) {
            Log.d(LOG_TAG, d.getMessage());
        }

        return param;
    }

    /**
     * Inserts without checking for an existing row, so calling it twice for one station stores two
     * rows; getFavorite still reports true, and removeFavorites removes both. favorite_date gets
     * the current time, which sets the order of getFavoriteStationList. Exceptions are caught and
     * logged.
     */
    public void setFavorite(String stationsId, String stationName, String bitrate, String genre, String audioFormat) throws NullPointerException {
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("station_id", stationsId);
            initialValues.put("StationName", stationName);
            initialValues.put("bitrate", bitrate);
            initialValues.put("genre", genre);
            initialValues.put("favorite_date", getDateTime());
            initialValues.put("mt", audioFormat);
            mSQLiteDatabase.insert(FAVORITE_TABLE, null, initialValues);
        } catch (Exception exception) {
            Log.d(LOG_TAG, exception.getMessage());
        }
    }
}
