/*
 * Parcelable pair of strings, a genre name and a count. writeToParcel writes the name and then the
 * count, and the Parcel constructor reads them back in that same order. Both must change together,
 * or the values come back swapped or misread.
 */
package radio.pps.android.com.radio.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Genre implements Parcelable {
    String genreName;
    /**
     * Kept as a String, so the count is parcelled with writeString like the name.
     */
    String count;

    /**
     * Reads in the order writeToParcel wrote, name first and then count.
     */
    public Genre(Parcel in) {
        setGenreName(in.readString());
        setCount(in.readString());
    }

    /**
     * Static CREATOR that Android looks up to rebuild Genre objects and arrays from a Parcel.
     */
    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    public Genre() {

    }

    public String getCount() {
        return count;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getGenreName());
        dest.writeString(getCount());
    }
}
