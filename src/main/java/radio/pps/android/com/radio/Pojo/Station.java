/*
 * Maps one station both to an ORMLite table row and to a Parcel. ORMLite fills the annotated
 * fields through the no-argument constructor, while Intents and TuneInBase lists use the Parcel
 * constructor and writeToParcel. Those two methods must keep the same twelve fields in the same
 * order: eleven strings with one byte for the favourite flag in ninth place. The stream address is
 * a table column but is left out of the parcel layout, so it has to be set again after a station
 * crosses a Parcel.
 */
package radio.pps.android.com.radio.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One directory station. ORMLite keeps the cached Top 500 in the Top500Station table, keyed by
 * stationId; NearLocationBasedStation extends it with a location column.
 */
@DatabaseTable(tableName = "Top500Station")
public class Station implements Parcelable {

    /**
     * TuneInBase passes this creator to createTypedArrayList. Every element it rebuilds is
     * therefore a plain Station, whatever subclass was written.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    @DatabaseField
    protected String stationName;

    /**
     * stationId is the table's primary key, so two rows cannot share the same id.
     */
    @DatabaseField(id = true)
    protected String stationId;

    @DatabaseField
    protected String audioFormat;

    @DatabaseField
    protected String genre;

    @DatabaseField
    protected String ct;

    @DatabaseField
    protected String logoUrl;

    @DatabaseField
    protected String lc;

    @DatabaseField
    protected String bitrate;

    /**
     * In the table this is a boolean column. In the parcel it travels as a single byte.
     */
    @DatabaseField
    protected boolean favoriteStation;

    @DatabaseField
    protected String dateTimeWhenLastAccesed;

    @DatabaseField
    protected String keyword;

    @DatabaseField
    protected String keywordDisplayName;

    /**
     * Saved in the table, but after a Parcel round trip it reads back as null.
     */
    @DatabaseField
    protected String stationStreamUrl;

    /**
     * ORMLite needs this no-arg constructor to build rows read from the table.
     */
    public Station() {
    }

    /**
     * Reads in the order writeToParcel writes (the same layout as NearLocationBasedStation; the
     * stream address is not parceled).
     */
    protected Station(Parcel in) {
        // This must mirror writeToParcel field for field. An insertion here without the matching
        // write would shift every later value.
        stationName = in.readString();
        stationId = in.readString();
        audioFormat = in.readString();
        genre = in.readString();
        ct = in.readString();
        logoUrl = in.readString();
        lc = in.readString();
        bitrate = in.readString();
        // Any nonzero byte reads as true. writeToParcel only writes 1 or 0.
        favoriteStation = in.readByte() != 0;
        dateTimeWhenLastAccesed = in.readString();
        keyword = in.readString();
        keywordDisplayName = in.readString();
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getDateTimeWhenLastAccesed() {
        return dateTimeWhenLastAccesed;
    }

    public void setDateTimeWhenLastAccesed(String dateTimeWhenLastAccesed) {
        this.dateTimeWhenLastAccesed = dateTimeWhenLastAccesed;
    }

    public boolean getFavoriteStation() {
        return favoriteStation;
    }

    public void setFavoriteStation(boolean favoriteStation) {
        this.favoriteStation = favoriteStation;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeywordDisplayName() {
        return keywordDisplayName;
    }

    public void setKeywordDisplayName(String keywordDisplayName) {
        this.keywordDisplayName = keywordDisplayName;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationStreamUrl() {
        return stationStreamUrl;
    }

    public void setStationStreamUrl(String stationStreamUrl) {
        this.stationStreamUrl = stationStreamUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(stationName);
        out.writeString(stationId);
        out.writeString(audioFormat);
        out.writeString(genre);
        out.writeString(ct);
        out.writeString(logoUrl);
        out.writeString(lc);
        out.writeString(bitrate);
        // 1 for true and 0 for false, matching the readByte != 0 test in the Parcel constructor.
        out.writeByte((byte) (favoriteStation ? 1 : 0));
        out.writeString(dateTimeWhenLastAccesed);
        out.writeString(keyword);
        out.writeString(keywordDisplayName);
    }
}
