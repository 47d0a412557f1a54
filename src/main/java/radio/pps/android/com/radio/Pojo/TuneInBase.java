/*
 * Carries the result of one list load. loadCategory tells the receiver which kind of list it
 * holds, and the base paths come along with the station lists. The whole object travels through
 * Parcels, for example as an Intent extra from the launcher to the home screen. The Parcel
 * constructor must read exactly what writeToParcel writes: an int, three strings, then five typed
 * lists in the same order. Each list element is rebuilt by its own type's CREATOR.
 */
package radio.pps.android.com.radio.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of every list load. loadCategory: 1 stations, 2 genres, 3 artists, 4 countries,
 * 5 languages, 6 favourites, 7 recents. The base paths are the directory's tune-in playlist
 * paths. The lists start empty and mutable.
 */
public class TuneInBase implements Parcelable {

    public static final Creator<TuneInBase> CREATOR = new Creator<TuneInBase>() {
        @Override
        public TuneInBase createFromParcel(Parcel in) {
            return new TuneInBase(in);
        }

        @Override
        public TuneInBase[] newArray(int size) {
            return new TuneInBase[size];
        }
    };

    /**
     * Written first and read first. When a TuneInBase arrives through an Intent, the receiver can
     * check it before touching any list.
     */
    private int loadCategory;
    private String basePls;
    private String baseM3u;
    private String baseXspf;
    /**
     * All five lists start empty, so a freshly built instance never returns null from its getters.
     * A setter given null breaks that.
     */
    private ArrayList<Station> stationsList = new ArrayList<>();
    private ArrayList<Genre> genreList = new ArrayList<>();
    /**
     * These three fields are declared as List, so setters accept any List. After a Parcel round
     * trip they hold the ArrayList that createTypedArrayList builds.
     */
    private List<Artist_Info> artistInfoList = new ArrayList<>();
    private List<Country> listCountry = new ArrayList<>();
    private List<Language> listLanguage = new ArrayList<>();

    public TuneInBase() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected TuneInBase(Parcel in) {
        loadCategory = in.readInt();
        basePls = in.readString();
        baseM3u = in.readString();
        baseXspf = in.readString();
        // Each list is rebuilt with its element type's creator. A list written as null comes back
        // null, not empty.
        stationsList = in.createTypedArrayList(Station.CREATOR);
        genreList = in.createTypedArrayList(Genre.CREATOR);
        artistInfoList = in.createTypedArrayList(Artist_Info.CREATOR);
        listCountry = in.createTypedArrayList(Country.CREATOR);
        listLanguage = in.createTypedArrayList(Language.CREATOR);
    }

    public int getLoadCategory() {
        return loadCategory;
    }

    public void setLoadCategory(int loadCategory) {
        this.loadCategory = loadCategory;
    }

    public String getBasePls() {
        return basePls;
    }

    public void setBasePls(String basePls) {
        this.basePls = basePls;
    }

    public String getBaseM3u() {
        return baseM3u;
    }

    public void setBaseM3u(String baseM3u) {
        this.baseM3u = baseM3u;
    }

    public String getBaseXspf() {
        return baseXspf;
    }

    public void setBaseXspf(String baseXspf) {
        this.baseXspf = baseXspf;
    }

    /**
     * Returns the live list, not a copy. Adding to it changes this object.
     */
    public ArrayList<Station> getStationsList() {
        return stationsList;
    }

    public void setStationsList(ArrayList<Station> stationsList) {
        this.stationsList = stationsList;
    }

    public ArrayList<Genre> getGenreList() {
        return genreList;
    }

    public void setGenreList(ArrayList<Genre> genreList) {
        this.genreList = genreList;
    }

    public List<Artist_Info> getArtistInfoList() {
        return artistInfoList;
    }

    public void setArtistInfoList(List<Artist_Info> artistInfoList) {
        this.artistInfoList = artistInfoList;
    }

    public List<Country> getListCountry() {
        return listCountry;
    }

    public void setListCountry(List<Country> listCountry) {
        this.listCountry = listCountry;
    }

    public List<Language> getListLanguage() {
        return listLanguage;
    }

    public void setListLanguage(List<Language> listLanguage) {
        this.listLanguage = listLanguage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, three strings, then stations, genres, artists, countries and languages is
        // the contract the Parcel constructor relies on.
        dest.writeInt(loadCategory);
        dest.writeString(basePls);
        dest.writeString(baseM3u);
        dest.writeString(baseXspf);
        // writeTypedList writes only the element count and each element's own writeToParcel
        // output, with no class name. Subclasses therefore come back as whatever Station.CREATOR
        // builds.
        dest.writeTypedList(stationsList);
        dest.writeTypedList(genreList);
        dest.writeTypedList(artistInfoList);
        dest.writeTypedList(listCountry);
        dest.writeTypedList(listLanguage);
    }
}
