/*
 * Holds one artist record so it can cross component boundaries in a Parcel, for example inside
 * TuneInBase lists. The Parcel constructor and writeToParcel must handle the same seven fields in
 * the same order: one int followed by six strings. A field added to one method must be added to
 * the other at the same position, or every later field reads shifted data. The no-argument
 * constructor leaves all strings null and the id 0 until the setters fill them.
 */
package radio.pps.android.com.radio.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the reference DB's Artist_Info table; artistType is the carousel origin (Bollywood or
 * Hollywood).
 */
public class Artist_Info implements Parcelable {
    /**
     * This is the only int in the parcel layout, and it is written and read first.
     */
    private int id;
    private String artistName;
    private String imageName;
    private String artistWebsite;
    private String wikiUrl;
    private String artistType;
    private String imageSource;

    public Artist_Info() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public Artist_Info(Parcel in) {
        id = in.readInt();
        artistName = in.readString();
        imageName = in.readString();
        artistWebsite = in.readString();
        wikiUrl = in.readString();
        artistType = in.readString();
        imageSource = in.readString();
    }

    /**
     * TuneInBase passes this creator to createTypedArrayList to rebuild its artist list. newArray
     * only allocates an array of nulls.
     */
    public static final Creator<Artist_Info> CREATOR = new Creator<Artist_Info>() {
        @Override
        public Artist_Info createFromParcel(Parcel in) {
            return new Artist_Info(in);
        }

        @Override
        public Artist_Info[] newArray(int size) {
            return new Artist_Info[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getArtistWebsite() {
        return artistWebsite;
    }

    public void setArtistWebsite(String artistWebsite) {
        this.artistWebsite = artistWebsite;
    }

    public String getWikiUrl() {
        return wikiUrl;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public String getArtistType() {
        return artistType;
    }

    public void setArtistType(String artistType) {
        this.artistType = artistType;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed. writeString records them as null, and readString gives null
        // back in the same slot.
        dest.writeInt(id);
        dest.writeString(artistName);
        dest.writeString(imageName);
        dest.writeString(artistWebsite);
        dest.writeString(wikiUrl);
        dest.writeString(artistType);
        dest.writeString(imageSource);
    }
}
