/*
 * A Station subtype stored by ORMLite in the table NearLocationBasedStationFragment, with one
 * extra column, location, and passed between Android components as a Parcelable. writeToParcel
 * writes the inherited station fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order. The overridden getters and setters
 * only read and write the inherited fields.
 */
package radio.pps.android.com.radio.Databases.tables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import radio.pps.android.com.radio.Pojo.Station;

@DatabaseTable(tableName = "NearLocationBasedStationFragment")
public class NearLocationBasedStation extends Station {

    /**
     * Matches the column name ORMLite gives the location field by default, so a query can refer to
     * that column through this constant.
     */
    public static final String FIELD_LOCATION = "location";
    /**
     * Android calls createFromParcel to rebuild an object written by writeToParcel, and newArray
     * to create arrays of this type.
     */
    public static final Parcelable.Creator<NearLocationBasedStation> CREATOR = new Parcelable.Creator<NearLocationBasedStation>() {
        public NearLocationBasedStation createFromParcel(Parcel in) {
            return new NearLocationBasedStation(in);
        }

        public NearLocationBasedStation[] newArray(int size) {
            return new NearLocationBasedStation[size];
        }
    };
    @DatabaseField
    protected String location;

    /**
     * Reads must follow writeToParcel exactly: eleven strings and one byte, in the same order;
     * moving or adding a field on only one side shifts every later value. location is not in the
     * parcel, so it comes back null, and stationStreamUrl is not written either.
     */
    private NearLocationBasedStation(Parcel in) {
        this.stationName = in.readString();
        this.stationId = in.readString();
        this.audioFormat = in.readString();
        this.genre = in.readString();
        this.ct = in.readString();
        this.logoUrl = in.readString();
        this.lc = in.readString();
        this.bitrate = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        this.favoriteStation = in.readByte() != 0;
        this.dateTimeWhenLastAccesed = in.readString();


        this.keyword = in.readString();
        this.keywordDisplayName = in.readString();
    }

    /**
     * No-argument constructor, which ORMLite needs to build objects from rows read out of the
     * table.
     */
    public NearLocationBasedStation() {
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAudioFormat() {
        return audioFormat;
    }

    @Override
    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    @Override
    public String getBitrate() {
        return bitrate;
    }

    @Override
    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public String getCt() {
        return ct;
    }

    @Override
    public void setCt(String ct) {
        this.ct = ct;
    }

    @Override
    public String getDateTimeWhenLastAccesed() {
        return dateTimeWhenLastAccesed;
    }

    @Override
    public void setDateTimeWhenLastAccesed(String dateTimeWhenLastAccesed) {
        this.dateTimeWhenLastAccesed = dateTimeWhenLastAccesed;
    }

    @Override
    public boolean getFavoriteStation() {
        return this.favoriteStation;
    }

    @Override
    public void setFavoriteStation(boolean favoriteStation) {
        this.favoriteStation = favoriteStation;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    @Override
    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public String getLc() {
        return lc;
    }

    @Override
    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public String getStationId() {
        return stationId;
    }

    @Override
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    @Override
    public String getStationName() {
        return stationName;
    }

    @Override
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Override
    public String getStationStreamUrl() {
        return this.stationStreamUrl;
    }

    @Override
    public void setStationStreamUrl(String stationStreamUrl) {
        this.stationStreamUrl = stationStreamUrl;
    }

    /**
     * The order here defines the parcel layout that the private constructor reads back.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.stationName);
        out.writeString(this.stationId);
        out.writeString(this.audioFormat);
        out.writeString(this.genre);
        out.writeString(this.ct);
        out.writeString(this.logoUrl);
        out.writeString(this.lc);
        out.writeString(this.bitrate);
        out.writeByte((byte) (this.favoriteStation ? 1 : 0));
        out.writeString(this.dateTimeWhenLastAccesed);


        out.writeString(this.keyword);
        out.writeString(this.keywordDisplayName);
    }
}
