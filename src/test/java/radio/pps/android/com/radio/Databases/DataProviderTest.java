/*
 * Checks the artist, country and language data DataProvider reads from the bundled database, which
 * the test has the launch screen install first.
 */
package radio.pps.android.com.radio.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.LaunchScreenPhone;
import radio.pps.android.com.radio.Pojo.Artist_Info;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.Language;

public class DataProviderTest extends AppTestBase {

    @Test
    public void readsTheBundledDatabaseTheLauncherInstalls() {
        // Running only create on the launcher is enough for the bundled database to be in place
        // before DataProvider reads it.
        Robolectric.buildActivity(LaunchScreenPhone.class).create();
        DataProvider data = DataProvider.getInstance(RuntimeEnvironment.getApplication());

        List<String> artists = new ArrayList<>();
        for (Artist_Info artist : data.getArtistList().getArtistInfoList()) {
            artists.add(artist.getArtistName() + "/" + artist.getArtistType());
        }
        // The whole list is compared as one string, so both the artists and their order are fixed.
        assertEquals("[Arijit Singh/Bollywood, Shreya Ghoshal/Bollywood, A. R. Rahman/Bollywood, Adele/Hollywood,"
                + " Ed Sheeran/Hollywood, Taylor Swift/Hollywood]", artists.toString());

        // Brazil is not enabled.
        List<String> countries = new ArrayList<>();
        for (Country country : data.getCountryList().getListCountry()) {
            countries.add(country.getCountryName());
        }
        assertEquals("[France, Germany, India, United Kingdom, United States]", countries.toString());

        // India's official language first; Portuguese, Brazil's only one, is not enabled.
        List<Language> india = data.getLanguagesBasedOnCountry("1").getListLanguage();
        // India, country id 1, has four enabled languages, with the official one ahead of the
        // rest.
        assertEquals(4, india.size());
        assertEquals("Hindi", india.get(0).getLanguageName());
        assertTrue(india.get(0).isOfficialLanguage());
        assertTrue(!india.get(1).isOfficialLanguage());
        assertEquals(0, data.getLanguagesBasedOnCountry("6").getListLanguage().size());
    }
}
