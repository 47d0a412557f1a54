/*
 * Keeps the app's local radio data in one SQLite database through ORMLite: favourite stations,
 * recently played stations, a cached top station list, stations cached for one location, carousel
 * artists, search keywords and a single row of playlist base URLs. The framework calls onCreate
 * for a new database file and onUpgrade when DATABASE_VERSION rises; after that, callers use the
 * public save, get and remove methods, which reach each table through a DAO that is looked up once
 * and then cached. Station names are written with every apostrophe replaced by a fixed placeholder
 * and turned back on read, and every lookup by name applies the same replacement first. Recent
 * stations are hidden by setting status 1, while favourites are deleted outright. Each list read
 * fills a TuneInBase and copies the base URLs into it through setBaseFormat.
 */
package radio.pps.android.com.radio.Databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import radio.pps.android.com.radio.Databases.tables.CarouselArtistTable;
import radio.pps.android.com.radio.Databases.tables.NearLocationBasedStation;
import radio.pps.android.com.radio.Pojo.DB.BaseFormatTable;
import radio.pps.android.com.radio.Pojo.DB.FavoriteStation;
import radio.pps.android.com.radio.Pojo.DB.KeywordTable;
import radio.pps.android.com.radio.Pojo.DB.RecentStation;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.mapper.StationMapper;
import radio.pps.android.com.radio.utils.DateFormatter;

/**
 * getRuntimeExceptionDao, inherited from OrmLiteSqliteOpenHelper, returns DAOs that rethrow
 * SQLException as an unchecked RuntimeException, so DAO calls outside a try block can throw into
 * the caller.
 */
public class DatabaseHelperORM extends OrmLiteSqliteOpenHelper {
    private static final String LOG_TAG = "C57LOGModule07DBHelper";
    /**
     * Each DAO field starts null and is set on first use by its private getter below; the tables
     * use String as the id type.
     */
    private RuntimeExceptionDao<FavoriteStation, String> favoriteStationDao = null;
    private RuntimeExceptionDao<RecentStation, String> recentStationDao = null;
    private RuntimeExceptionDao<BaseFormatTable, String> baseFormatDao = null;
    private RuntimeExceptionDao<Station, String> top500StationDao = null;
    private RuntimeExceptionDao<NearLocationBasedStation, String> nearLocationBasedStationsDao = null;
    private RuntimeExceptionDao<CarouselArtistTable, String> carouselArtistTablesDao = null;
    private RuntimeExceptionDao<KeywordTable, String> keywordtablesDao = null;
    private Context appContext;

    //name of database
    private static final String DATABASE_NAME = "radioUserDB.db";

    /**
     * Raising this makes the framework call onUpgrade with the stored version, so each new version
     * needs a matching case in the switch there, or the default branch throws.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Holds the class's simple name and is used as the log tag by some methods, while others use
     * LOG_TAG.
     */
    private static final String TAG = DatabaseHelperORM.class.getSimpleName();

    public DatabaseHelperORM(Context context) {
        // Passing null as the cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i(LOG_TAG, "Constructor" + context);
        this.appContext = context;
    }

    /**
     * The framework calls this only when the database file does not exist yet, so a new install
     * gets all seven tables at the current schema and never runs an upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.i(LOG_TAG, "onCreate");
        createTables(connectionSource);
    }

    /**
     * createTableIfNotExists leaves existing tables and their rows alone, so calling this again is
     * harmless; a failure is rethrown unchecked, so it propagates out of onCreate and opening the
     * database fails.
     */
    public void createTables(ConnectionSource connectionSource) {

        try {
            Log.i(LOG_TAG, "createTablesAndDao");
            TableUtils.createTableIfNotExists(connectionSource, FavoriteStation.class);
            TableUtils.createTableIfNotExists(connectionSource, RecentStation.class);
            TableUtils.createTableIfNotExists(connectionSource, BaseFormatTable.class);
            TableUtils.createTableIfNotExists(connectionSource, Station.class);
            TableUtils.createTableIfNotExists(connectionSource, NearLocationBasedStation.class);
            TableUtils.createTableIfNotExists(connectionSource, CarouselArtistTable.class);
            TableUtils.createTableIfNotExists(connectionSource, KeywordTable.class);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Unable to create database tables" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * No case has a break until case 5, so control falls through and every step from oldVersion
     * onward runs in order. For example, oldVersion 3 runs 3to4, then 4to5, then breaks at case 5
     * and runs 5to6 after the switch. An oldVersion outside 1 to 5, including 6 once the version
     * goes to 7, reaches default and throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "onUpgrade");

        switch (oldVersion) {
            case 1:
                upgradeDBfrom1to2(connectionSource);
            case 2:
                upgradeDBfrom2to3(connectionSource);
            case 3:
                upgradeDBfrom3to4(connectionSource);
            case 4:
                upgradeDBfrom4to5(connectionSource);
            case 5:
                // The 5-to-6 step runs after the switch.
                break;
            default:
                throw new IllegalStateException(" Database upgrade logic not handled, current version-" + oldVersion + " new version-" + newVersion);


        }
        // Runs for every oldVersion from 1 to 5, because the default branch throws before this
        // point.
        upgradeDBfrom5to6(connectionSource);


    }

    /**
     * Adds the four tables of the first schema if they are missing; a failure is only printed, so
     * the upgrade goes on to the next step.
     */
    private void upgradeDBfrom1to2(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, FavoriteStation.class);
            TableUtils.createTableIfNotExists(connectionSource, RecentStation.class);
            TableUtils.createTableIfNotExists(connectionSource, BaseFormatTable.class);
            TableUtils.createTableIfNotExists(connectionSource, Station.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the same four tables as the 1-to-2 step; since both use createTableIfNotExists,
     * running both on the fall-through path does nothing more.
     */
    private void upgradeDBfrom2to3(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, FavoriteStation.class);
            TableUtils.createTableIfNotExists(connectionSource, RecentStation.class);
            TableUtils.createTableIfNotExists(connectionSource, BaseFormatTable.class);
            TableUtils.createTableIfNotExists(connectionSource, Station.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the 2-to-3 table checks, then adds the near-location table.
     */
    private void upgradeDBfrom3to4(ConnectionSource connectionSource) {
        upgradeDBfrom2to3(connectionSource);
        try {
            TableUtils.createTableIfNotExists(connectionSource, NearLocationBasedStation.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the Station and near-location tables and creates them again from their current class
     * definitions, so all cached rows are lost and nothing is carried over. Passing true to
     * dropTable ignores errors such as a missing table. Each drop and create has its own try
     * block, so a failed drop does not stop the create after it.
     */
    private void upgradeDBfrom4to5(ConnectionSource connectionSource) {
        Log.d(LOG_TAG, "onUpgrade");
        try {
            TableUtils.dropTable(connectionSource, Station.class, true);
            Log.e(LOG_TAG, "dropped table Top500Station");
        } catch (SQLException e) {
            Log.e(LOG_TAG, "onUpgrade Exception top500station " + e.getMessage());
            e.printStackTrace();
        }

        try {
            TableUtils.dropTable(connectionSource, NearLocationBasedStation.class, true);
            Log.e(LOG_TAG, "dropped table NearLocationStation");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "onUpgrade Exception NearLocationStation " + e.getMessage());
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, Station.class);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "onUpgrade " + e.getMessage());
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, NearLocationBasedStation.class);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "onUpgrade " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Adds the carousel and keyword tables, then drops and recreates the near-location table so it
     * matches the current class. A database at version 4 therefore has that table dropped and
     * recreated twice, once here and once in the 4-to-5 step, and loses its cached rows either
     * way.
     */
    private void upgradeDBfrom5to6(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CarouselArtistTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, KeywordTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            TableUtils.dropTable(connectionSource, NearLocationBasedStation.class, true);
            Log.e(LOG_TAG, "dropped table NearLocationBasedStation");
        } catch (SQLException e) {
            Log.e(LOG_TAG, "onUpgrade Exception NearLocationBasedStation " + e.getMessage());
            e.printStackTrace();
        }

        // Unlike the blocks above, this catches any Exception and logs only its cause.
        try {
            TableUtils.createTableIfNotExists(connectionSource, NearLocationBasedStation.class);
        } catch (Exception e) {
            Log.e("Table Create", "Unable to alter NearLocationBasedStationFragment "
                    + e.getCause());
        }
    }

    @Override
    public void close() {
        super.close();
    }


    /**
     * Gives the epoch time in milliseconds as a decimal string, used as the recent and favourite
     * dates. If those columns store text, ordering by them compares strings, which matches time
     * order only while every value has the same number of digits.
     */
    private String getTimeInMillis() {
        return System.currentTimeMillis() + "";
    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MMM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);

    }

    /**
     * Each DAO getter follows this pattern: it asks the helper for the DAO on the first call,
     * keeps it in its field and returns the kept DAO after that.
     */
    private RuntimeExceptionDao<RecentStation, String> getRecentStationDao() {

        if (null == recentStationDao) {
            this.recentStationDao = getRuntimeExceptionDao(RecentStation.class);
        }

        return this.recentStationDao;
    }

    private RuntimeExceptionDao<Station, String> getTop500StationsDao() {
        if (null == top500StationDao) {
            this.top500StationDao = getRuntimeExceptionDao(Station.class);
        }

        return this.top500StationDao;
    }

    private RuntimeExceptionDao<NearLocationBasedStation, String> getNearLocationBasedStationDao() {
        if (null == nearLocationBasedStationsDao) {
            this.nearLocationBasedStationsDao = getRuntimeExceptionDao(NearLocationBasedStation.class);
        }

        return this.nearLocationBasedStationsDao;
    }

    private RuntimeExceptionDao<CarouselArtistTable, String> getCarouselArtistTableDao() {
        if (null == carouselArtistTablesDao) {
            this.carouselArtistTablesDao = getRuntimeExceptionDao(CarouselArtistTable.class);
        }

        return this.carouselArtistTablesDao;
    }

    private RuntimeExceptionDao<KeywordTable, String> getKeywordDao() {
        if (null == keywordtablesDao) {
            this.keywordtablesDao = getRuntimeExceptionDao(KeywordTable.class);
        }

        return this.keywordtablesDao;
    }

    private RuntimeExceptionDao<FavoriteStation, String> getFavoriteStationDao() {
        if (null == favoriteStationDao) {
            this.favoriteStationDao = getRuntimeExceptionDao(FavoriteStation.class);
        }

        return this.favoriteStationDao;
    }

    private RuntimeExceptionDao<BaseFormatTable, String> getBaseFormatDao() {
        if (null == baseFormatDao) {
            this.baseFormatDao = getRuntimeExceptionDao(BaseFormatTable.class);
        }
        return this.baseFormatDao;
    }

    /**
     * Hides a recent station by setting status 1 on the first row that matches the encoded name,
     * bitrate and genre and writing it back; the row stays in the table. Other rows with the same
     * three values stay visible. A null stationName throws NullPointerException from replaceAll,
     * which runs before the try block.
     */
    public void removeRecentStation(String stationName, String bitrate, String genre) throws NullPointerException {

        // Stored names use the placeholder, so the lookup value must be encoded the same way, or
        // names with apostrophes never match.
        String station_name_new = stationName.replaceAll("'", "apostrophe_fm_happy_hours_replaced_key");
        try {
            QueryBuilder<RecentStation, String> recentStationStringQueryBuilder = getRecentStationDao().queryBuilder();

            recentStationStringQueryBuilder.where().eq(RecentStation.FIELD_STATION_NAME, station_name_new)
                    .and().eq(RecentStation.FIELD_STATION_BITRATE, bitrate)
                    .and().eq(RecentStation.FIELD_STATION_GENRE, genre);

            PreparedQuery<RecentStation> stationPreparedQuery = recentStationStringQueryBuilder.prepare();

            List<RecentStation> recentStationsList = getRecentStationDao().query(stationPreparedQuery);
            if (null != recentStationsList && !recentStationsList.isEmpty()) {
                recentStationsList.get(0).setStatus(1);
                getRecentStationDao().createOrUpdate(recentStationsList.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the station into a RecentStation, encodes the name, stamps the current time and sets
     * status 0 so getRecentStationList shows it. Any exception, including one from a null name, is
     * logged and turns into a false result.
     */
    public boolean saveRecentStation(Station station) {
        try {

            RecentStation recentStation = StationMapper.copyToRecentStation(station, new RecentStation());
            recentStation.setStationName(station.getStationName().replaceAll("'", "apostrophe_fm_happy_hours_replaced_key"));
            recentStation.setRecent_date(getTimeInMillis());
            recentStation.setStatus(0);
            getRecentStationDao().createOrUpdate(recentStation);


            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Always returns a TuneInBase. When the query succeeds, the station list is set, and it is
     * empty if no rows have status 0. If any step throws, the list is left as the new object had
     * it.
     */
    public TuneInBase getRecentStationList() {
        TuneInBase result = new TuneInBase();
        try {
            result.setLoadCategory(7);
            result = setBaseFormat(result);

            ArrayList<Station> list = new ArrayList<Station>();
            QueryBuilder<RecentStation, String> qbRecent;
            qbRecent = getRecentStationDao().queryBuilder();

            // Status 0 marks a visible row; rows set to 1 by the remove methods are skipped, and
            // the newest date comes first.
            qbRecent.where().eq(RecentStation.FIELD_STATION_STATUS, 0);
            qbRecent.orderBy(RecentStation.FIELD_STATION_RECENT_DATE, false);
            PreparedQuery<RecentStation> query = qbRecent.prepare();

            List<RecentStation> recentStationList = getRecentStationDao().query(query);
            if (recentStationList != null && !recentStationList.isEmpty()) {
                for (RecentStation item : recentStationList) {
                    // Turns the placeholder back into apostrophes before mapping, so callers see
                    // the real station name.
                    String station_name_old = item.getStationName().replaceAll("apostrophe_fm_happy_hours_replaced_key", "'");
                    item.setStationName(station_name_old);
                    list.add(StationMapper.copyFromRecentStation(item, new Station()));
                }
            }
            result.setStationsList(list);

        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Sets status 1 on every row and writes each row back one at a time. There is no try block
     * here, so a DAO failure surfaces as a RuntimeException in the caller, and rows written before
     * the failure stay hidden.
     */
    public void removeAllRecentStations() {
        List<RecentStation> recentStationList = getRecentStationDao().queryForAll();

        if (recentStationList != null) {
            for (RecentStation item : recentStationList) {
                item.setStatus(1);
                getRecentStationDao().createOrUpdate(item);
            }
        }
    }

    /**
     * Reports whether a favourite with the encoded name, bitrate and category exists; the limit
     * means at most one row is fetched. Everything, including replaceAll on a null name, runs
     * inside the try block, so a failure gives false and nothing reaches the caller despite the
     * throws clause.
     */
    public boolean getFavorite(String stationName, String bitrate, String category) throws Exception {

        boolean returnValue = false;
        try {

            String station_name_new = stationName.replaceAll("'", "apostrophe_fm_happy_hours_replaced_key");

            QueryBuilder<FavoriteStation, String> favoriteQueryBuilder;
            favoriteQueryBuilder = getFavoriteStationDao().queryBuilder();

            favoriteQueryBuilder.where().eq(FavoriteStation.FIELD_STATION_NAME, station_name_new)
                    .and().eq(FavoriteStation.FIELD_STATION_BITRATE, bitrate)
                    .and().eq(FavoriteStation.FIELD_STATION_GENRE, category);

            favoriteQueryBuilder.orderBy(FavoriteStation.FIELD_STATION_FAVORITE_DATE, true);
            favoriteQueryBuilder.limit(1L);

            PreparedQuery<FavoriteStation> favoriteStationPreparedQuery = favoriteQueryBuilder.prepare();

            List<FavoriteStation> favorite = getFavoriteStationDao().query(favoriteStationPreparedQuery);

            if (favorite != null && !favorite.isEmpty()) {
                returnValue = true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return returnValue;
    }


    /**
     * Builds a FavoriteStation with the encoded name and the current time and writes it with
     * createOrUpdate, which updates the row whose id matches stationId if one exists and inserts
     * otherwise. A null stationName is caught and logged, because replaceAll runs inside the try
     * block.
     */
    public void setFavorite(String stationId, String stationName
            , String stationBitrate, String stationGenre
            , String stationAudioFormat, String logoUrl) throws NullPointerException {

        String station_name_new;
        try {
            station_name_new = stationName.replaceAll("'", "apostrophe_fm_happy_hours_replaced_key");
            FavoriteStation favoriteStation = new FavoriteStation();
            favoriteStation.setStationId(stationId);
            favoriteStation.setStationName(station_name_new);
            favoriteStation.setAudioFormat(stationAudioFormat);
            favoriteStation.setGenre(stationGenre);
            favoriteStation.setBitrate(stationBitrate);
            favoriteStation.setLogoUrl(logoUrl);
            favoriteStation.setFavorite_date(getTimeInMillis());

            getFavoriteStationDao().createOrUpdate(favoriteStation);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }

    }


    /**
     * Deletes every favourite row that matches the encoded name, bitrate and category. A null
     * stationName throws NullPointerException before the try block.
     */
    public void removeFavorites(String stationName, String bitrate, String category) throws NullPointerException {

        String station_name_new = stationName.replaceAll("'", "apostrophe_fm_happy_hours_replaced_key");

        DeleteBuilder<FavoriteStation, String> favoriteStationStringDeleteBuilder;

        favoriteStationStringDeleteBuilder = getFavoriteStationDao().deleteBuilder();
        try {
            favoriteStationStringDeleteBuilder.where().eq(FavoriteStation.FIELD_STATION_NAME, station_name_new)
                    .and()
                    .eq(FavoriteStation.FIELD_STATION_BITRATE, bitrate).and()
                    .eq(FavoriteStation.FIELD_STATION_GENRE, category);

            PreparedDelete<FavoriteStation> preparedDelete = favoriteStationStringDeleteBuilder.prepare();
            getFavoriteStationDao().delete(preparedDelete);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //get all favorite stations, newest first
    public TuneInBase getFavoriteStationList() {
        // Category 6 and the base URLs are set before the query, so they are present even when the
        // query fails.
        TuneInBase result = new TuneInBase();
        result.setLoadCategory(6);
        result = setBaseFormat(result);

        ArrayList<Station> list = new ArrayList<Station>();
        try {
            QueryBuilder<FavoriteStation, String> qbFavorite;
            qbFavorite = getFavoriteStationDao().queryBuilder();
            qbFavorite.orderBy(FavoriteStation.FIELD_STATION_FAVORITE_DATE, false);

            PreparedQuery<FavoriteStation> query = qbFavorite.prepare();

            List<FavoriteStation> favoriteStationsList = getFavoriteStationDao().query(query);
            if (favoriteStationsList != null && !favoriteStationsList.isEmpty()) {
                for (FavoriteStation item : favoriteStationsList) {

                    item.setStationName(item.getStationName().replaceAll("apostrophe_fm_happy_hours_replaced_key", "'"));

                    Station childModel = StationMapper.copyFromFavoriteStation(item, new Station());

                    list.add(childModel);
                }
                // The station list is set only when at least one favourite exists, unlike
                // getRecentStationList, which sets it even when it is empty.
                result.setStationsList(list);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Deletes every row but keeps the table; connectionSource is the field inherited from
     * OrmLiteSqliteOpenHelper.
     */
    public void removeAllFavorites() {
        try {
            TableUtils.clearTable(connectionSource, FavoriteStation.class);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Clears both the base URL table and the station table before writing, so the stored list is
     * replaced rather than merged. The writes share no transaction: if one fails, the rows written
     * before it stay and the rest are missing. A null model or station list throws after the
     * tables have been cleared, and that exception is logged.
     */
    public void saveTop500Stations(TuneInBase model) {

        try {
            TableUtils.clearTable(connectionSource, BaseFormatTable.class);
            TableUtils.clearTable(connectionSource, Station.class);

            BaseFormatTable baseFormatTable = new BaseFormatTable(model.getBasePls(), model.getBaseM3u(), model.getBaseXspf());
            getBaseFormatDao().createOrUpdate(baseFormatTable);

            for (int i = 0; i < model.getStationsList().size(); i++) {

                Station station = model.getStationsList().get(i);

                getTop500StationsDao().createOrUpdate(station);


            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    /**
     * When the table is empty, the returned TuneInBase has no category, base URLs or station list
     * set; otherwise it gets category 1, the base URLs and a copy of every stored row.
     */
    public TuneInBase getTop500Stations() {
        TuneInBase result = new TuneInBase();
        try {

            List<Station> station = getTop500StationsDao().queryForAll();

            if (station != null && !station.isEmpty()) {
                Log.i(LOG_TAG, "Top 500 DB Before adding in List, Size: " + station.size());
                result.setLoadCategory(1);
                result = setBaseFormat(result);
                result.setStationsList(new ArrayList<Station>(station));
                Log.i(LOG_TAG, "Top 500 DB After adding in List, Size: " + station.size());
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Replaces the stored near-location stations with the given list, each tagged with the
     * given location.
     */
    public void saveNearLocationBasedStations(TuneInBase model, String location) {

        try {
            // Clearing the whole table drops rows saved under any location, so only the latest
            // location's stations remain; the base URL table is not touched here.
            TableUtils.clearTable(connectionSource, NearLocationBasedStation.class);
            for (int i = 0; i < model.getStationsList().size(); i++) {

                NearLocationBasedStation station = StationMapper.copyToNearLocationStation(location,
                        model.getStationsList().get(i),
                        new NearLocationBasedStation());

                getNearLocationBasedStationDao().createOrUpdate(station);

            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Replaces the base URL row, then writes the stations tagged with the given location without
     * clearing the near-location table. Rows from earlier saves, under any location, stay, and
     * createOrUpdate updates those whose id matches.
     */
    public void updateNearLocationBasedStations(TuneInBase model, String location) {

        try {
            TableUtils.clearTable(connectionSource, BaseFormatTable.class);


            BaseFormatTable baseFormatTable = new BaseFormatTable(model.getBasePls(),
                    model.getBaseM3u(),
                    model.getBaseXspf());
            getBaseFormatDao().createOrUpdate(baseFormatTable);

            for (int i = 0; i < model.getStationsList().size(); i++) {

                NearLocationBasedStation station = StationMapper.copyToNearLocationStation(location,
                        model.getStationsList().get(i),
                        new NearLocationBasedStation());

                getNearLocationBasedStationDao().createOrUpdate(station);

            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    public TuneInBase getNearLocationBasedStations(String location) {

        TuneInBase result = new TuneInBase();
        try {

            List<Station> list = new ArrayList<>();
            // FIELD_LOCATION is the column name. Rows saved under other locations are not
            // returned.
            List<NearLocationBasedStation> stations = getNearLocationBasedStationDao().queryForEq(NearLocationBasedStation.FIELD_LOCATION, location);


            for (NearLocationBasedStation station : stations) {

                list.add(StationMapper.copyFromNearLocationStation(station, new Station()));
            }
            // The list is never null here; the category and base URLs are filled only when at
            // least one row matched the location, so an empty result carries nothing but a new
            // TuneInBase.
            if (null != list && !list.isEmpty()) {
                result.setLoadCategory(1);

                result = setBaseFormat(result);

                result.setStationsList(new ArrayList<Station>(list));
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Replaces all carousel rows with the given list. A null list throws after the table is
     * cleared, and the exception is logged, which leaves the table empty.
     */
    public void saveCarouselArtist(List<CarouselArtistTable> artistList) {
        try {
            TableUtils.clearTable(connectionSource, CarouselArtistTable.class);

            for (int i = 0; i < artistList.size(); i++) {

                CarouselArtistTable table = artistList.get(i);

                getCarouselArtistTableDao().createOrUpdate(table);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //get list of carousel artists
    public List<CarouselArtistTable> getCarouselArtistList() {
        // Starts as an empty list, so a failed query returns an empty list rather than null.
        List<CarouselArtistTable> artistList = new ArrayList<>();
        try {

            artistList = getCarouselArtistTableDao().queryForAll();
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return artistList;
    }

    /**
     * Deletes every carousel row but keeps the table; a failure is only printed.
     */
    public void clearCarouselTable() {
        try {
            TableUtils.clearTable(connectionSource, CarouselArtistTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every keyword row but keeps the table; a failure is only printed.
     */
    public void clearKeywordsTable() {
        try {
            TableUtils.clearTable(connectionSource, KeywordTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all keyword rows with the given list, in the same clear-then-write order as
     * saveCarouselArtist, with no transaction between the writes.
     */
    public void saveKeywords(List<KeywordTable> keywords) {
        try {
            TableUtils.clearTable(connectionSource, KeywordTable.class);

            for (int i = 0; i < keywords.size(); i++) {

                KeywordTable table = keywords.get(i);

                getKeywordDao().createOrUpdate(table);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Finds the newest recent-station row with the station's encoded name, genre and bitrate and
     * returns its date formatted with the given pattern. The time argument is returned unchanged
     * when no row matches or any step throws. There is no status filter, so rows hidden by the
     * remove methods still count as played.
     */
    public String getStationLastPlayedTime(Station station, String time) {


        try {
            String stationName = station.getStationName().replaceAll("'", "apostrophe_fm_happy_hours_replaced_key");

            QueryBuilder<RecentStation, String> qbRecent;
            qbRecent = getRecentStationDao().queryBuilder();

            qbRecent.where().eq(RecentStation.FIELD_STATION_NAME, stationName)
                    .and().eq(RecentStation.FIELD_STATION_GENRE, station.getGenre())
                    .and().eq(RecentStation.FIELD_STATION_BITRATE, station.getBitrate());

            // The builder assembles the SQL from its settings, so setting the limit before orderBy
            // still yields ORDER BY followed by LIMIT, and the one row returned is the newest.
            qbRecent.limit(1L);

            qbRecent.orderBy(RecentStation.FIELD_STATION_RECENT_DATE, false);

            PreparedQuery<RecentStation> recentPreparedQuery = qbRecent.prepare();


            List<RecentStation> result = getRecentStationDao().query(recentPreparedQuery);
            if (null != result && !result.isEmpty()) {

                String recentDate = result.get(0).getRecent_date();
                time = DateFormatter.getInstance().formatTimestamp(recentDate, "yyyy-MMM-dd HH:mm:ss");
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return time;
    }

    /**
     * Copies the three base URLs from the first BaseFormatTable row into the given object and
     * returns that same object. The save methods clear the table before inserting, so it holds a
     * single row after a save. With no rows, or on a failure, the object is returned with its
     * fields unchanged.
     */
    public TuneInBase setBaseFormat(TuneInBase result) {
        try {

            List<BaseFormatTable> tables = getBaseFormatDao().queryForAll();
            if (null != tables && !tables.isEmpty()) {
                result.setBasePls((tables.get(0).getBase()));
                result.setBaseM3u(tables.get(0).getBase_m3u());
                result.setBaseXspf(tables.get(0).getBase_xspf());
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return result;

    }
}
