/*
 * Holds a country name and an int country_id, with no accessors.
 */
package radio.pps.android.com.radio.Pojo;

public class WorldCountryLangugage {
    private String countryName;

    private int country_id;

}
