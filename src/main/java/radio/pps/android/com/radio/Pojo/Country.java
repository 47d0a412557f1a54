/*
 * Holds one country record so it can travel in a Parcel, for example in TuneInBase's country list.
 * The Parcel constructor and writeToParcel must handle the same four strings in the same order, or
 * every later field is read into the wrong property. Every field, id included, is a string and may
 * be null.
 */
package radio.pps.android.com.radio.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the reference DB's Country table. An empty id marks a list placeholder.
 */
public class Country implements Parcelable {
    private String id;
    private String countryName;
    private String imageName;
    private String keyword;

    public Country() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public Country(Parcel in) {
        // The read order is id, countryName, imageName, keyword. Any change here must be matched
        // in writeToParcel.
        id = in.readString();
        countryName = in.readString();
        imageName = in.readString();
        keyword = in.readString();
    }

    /**
     * TuneInBase uses this creator to rebuild its country list from a Parcel.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and reads back as null.
        dest.writeString(id);
        dest.writeString(countryName);
        dest.writeString(imageName);
        dest.writeString(keyword);
    }
}
