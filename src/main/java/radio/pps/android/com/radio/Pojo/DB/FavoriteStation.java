/*
 * ORMLite entity for the "FavoriteStation" table: one row per station, keyed by stationId, holding
 * the station's name, format, genre, logo and other metadata as strings, plus a favorite_date.
 * mapStationObjectToFavoriteStation fills a row object from a Station. It leaves favorite_date as
 * it was on the passed object, so that column has to be set through its setter. toString renders
 * every column in one line.
 */
package radio.pps.android.com.radio.Pojo.DB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import radio.pps.android.com.radio.Pojo.Station;

@DatabaseTable(tableName = "FavoriteStation")
public class FavoriteStation {

    /**
     * These constants must match the field names exactly, because ORMLite derives column names
     * from the fields; a query built from a stale constant would name a missing column.
     */
    public static String FIELD_STATION_NAME = "stationName";
    public static String FIELD_STATION_ID = "stationId";
    public static String FIELD_STATION_AUDIO_FORMAT = "audioFormat";
    public static String FIELD_STATION_GENRE = "genre";
    public static String FIELD_STATION_CT = "ct";
    public static String FIELD_STATION_LOGO = "logoUrl";
    public static String FIELD_STATION_LC = "lc";
    public static String FIELD_STATION_BITRATE = "bitrate";
    public static String FIELD_STATION_FAVORITE_DATE = "favorite_date";

    @DatabaseField
    private String stationName;

    /**
     * stationId is the primary key, so a station can appear at most once among favorites.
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
     * Stored as text, so sorting by this column orders the strings character by character, which
     * matches time order only if every value uses the same sortable format.
     */
    @DatabaseField
    private String favorite_date;

    public String getAudioFormat() {
        return audioFormat;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCt() {
        return ct;
    }

    public String getFavorite_date() {
        return favorite_date;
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

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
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

    public void setFavorite_date(String favorite_date) {
        this.favorite_date = favorite_date;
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

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Override
    public String toString() {
        return "FavoriteStation{" +
                "stationName='" + stationName + '\'' +
                ", stationId='" + stationId + '\'' +
                ", audioFormat='" + audioFormat + '\'' +
                ", genre='" + genre + '\'' +
                ", ct='" + ct + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", lc='" + lc + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", favorite_date='" + favorite_date + '\'' +
                '}';
    }

    /**
     * Uses only its arguments and never this, and it returns the same stat object it was given
     * after overwriting eight fields. For example, mapping into a new FavoriteStation yields an
     * object whose favorite_date is still null. A null station or stat throws NullPointerException
     * at the first setter.
     */
    public FavoriteStation mapStationObjectToFavoriteStation(Station station, FavoriteStation stat) {
        stat.setStationId(station.getStationId());
        stat.setStationName(station.getStationName());
        stat.setAudioFormat(station.getAudioFormat());
        stat.setLogoUrl(station.getLogoUrl());
        stat.setCt(station.getCt());
        stat.setGenre(station.getGenre());
        stat.setLc(station.getLc());
        stat.setBitrate(station.getBitrate());
        return stat;
    }
}
