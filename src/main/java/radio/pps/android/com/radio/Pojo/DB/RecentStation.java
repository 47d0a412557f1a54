/*
 * ORMLite entity for the "RecentStation" table, keyed by stationId. It has the same station
 * metadata columns as FavoriteStation, plus an integer status and a recent_date string. It has no
 * mapping helper and no toString, so rows are filled one setter at a time.
 */
package radio.pps.android.com.radio.Pojo.DB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "RecentStation")
public class RecentStation {

    public static String FIELD_STATION_NAME = "stationName";
    public static String FIELD_STATION_ID = "stationId";
    public static String FIELD_STATION_AUDIO_FORMAT = "audioFormat";
    public static String FIELD_STATION_GENRE = "genre";
    public static String FIELD_STATION_CT = "ct";
    public static String FIELD_STATION_LOGO = "logoUrl";
    public static String FIELD_STATION_LC = "lc";
    public static String FIELD_STATION_BITRATE = "bitrate";
    /**
     * These two constants name the columns that FavoriteStation lacks; the rest mirror its
     * constants with identical values.
     */
    public static String FIELD_STATION_STATUS = "status";
    public static String FIELD_STATION_RECENT_DATE = "recent_date";

    @DatabaseField
    private String stationName;

    /**
     * With stationId as the key, the table keeps one row per station. Recording the same station
     * again has to update that row, including recent_date, rather than add a second one.
     */
    @DatabaseField(id = true)
    private String stationId;

    @DatabaseField
    private String audioFormat;

    @DatabaseField
    private String genre;

    @DatabaseField
    private String logoUrl;

    @DatabaseField
    private String ct;

    @DatabaseField
    private String lc;

    @DatabaseField
    private String bitrate;

    /**
     * A primitive int, so it is stored as 0 unless setStatus is called before saving.
     */
    @DatabaseField
    private int status;

    /**
     * Kept as a string like FavoriteStation's favorite_date. Ordering by this column is text
     * ordering, which follows time only if every value uses the same sortable format.
     */
    @DatabaseField
    private String recent_date;

    public String getAudioFormat() {
        return audioFormat;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCt() {
        return ct;
    }

    public String getGenre() {
        return genre;
    }

    public String getLc() {
        return lc;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getRecent_date() {
        return recent_date;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public int getStatus() {
        return status;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setRecent_date(String recent_date) {
        this.recent_date = recent_date;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
