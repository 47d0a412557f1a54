/*
 * Groups a section title, a seeAll string and a TuneInBase payload into one item.
 */
package radio.pps.android.com.radio.Pojo;

public class HomeScreenItem {
    private String title;
    private String seeAll;
    private TuneInBase tuneInBase;

    public String getSeeAll() {
        return seeAll;
    }

    public String getTitle() {
        return title;
    }

    public TuneInBase getTuneInBase() {
        return tuneInBase;
    }

    public void setSeeAll(String seeAll) {
        this.seeAll = seeAll;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTuneInBase(TuneInBase tuneInBase) {
        this.tuneInBase = tuneInBase;
    }
}
