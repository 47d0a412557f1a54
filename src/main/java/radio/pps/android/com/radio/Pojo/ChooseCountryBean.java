/*
 * Holds a country list together with the index of the last selected entry.
 */
package radio.pps.android.com.radio.Pojo;

import java.util.List;

public class ChooseCountryBean {
    private List<Country> countryList;
    /**
     * -1 lies outside any list index (those start at 0), so it can mark that nothing has been
     * selected yet.
     */
    private int lastSelectedItem = -1;
    private boolean isSelected = false;

    public List<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<Country> countryList) {
        this.countryList = countryList;
    }

    public int getLastSelectedItem() {
        return lastSelectedItem;
    }

    public void setLastSelectedItem(int lastSelectedItem) {
        this.lastSelectedItem = lastSelectedItem;
    }
}
