/*
 * Drives the classic screen's language tab. The test scrolls the country carousel, then reads the
 * centred country's name, its languages and the stations of the selected language. It then taps
 * another language and scrolls to a country whose only language is disabled. The rows helper reads
 * texts only from laid-out children.
 */
package radio.pps.android.com.radio.fragment.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.HomeScreenActivity;
import radio.pps.android.com.radio.R;
import standin.StartApp;

public class LanguageWorldListFragmentTest extends AppTestBase {

    /**
     * Only laid-out children are read, so the result lists what is on screen, not the whole
     * adapter.
     */
    private static List<String> rows(View screen, int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void carouselCountryShowsItsLanguagesOfficialFirstAndTheChosenLanguagesStations() throws Exception {
        HomeScreenActivity classic = Robolectric.buildActivity(HomeScreenActivity.class,
                StartApp.launch().getIntent()).setup().get();
        ((BottomNavigationView) classic.findViewById(R.id.navigation)).setSelectedItemId(R.id.bttm_nav_language);
        StartApp.run(1500);
        View screen = classic.getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer).getView();
        RecyclerView countries = screen.findViewById(R.id.country_recycler_view);
        // carousel: padding, Brazil, France, Germany, India, ...
        countries.smoothScrollToPosition(4);
        StartApp.run(2500);
        assertEquals("India", ((TextView) screen.findViewById(R.id.tv_country_name)).getText().toString());
        RecyclerView languages = screen.findViewById(R.id.language_recycler_view);
        // India has 4 languages, but only the first 3 are compared below.
        assertEquals(4, languages.getAdapter().getItemCount());
        // Hindi, the official language, comes first, ahead of English and Tamil.
        assertEquals("[Hindi, English, Tamil]", rows(screen, R.id.language_recycler_view, R.id.tv_title).subList(0, 3).toString());
        // These are the stations of the first language, Hindi, which is selected when the country
        // comes to the centre.
        assertEquals("[Bollywood Hits FM, Desi Beats Radio, Hindi Retro]",
                rows(screen, R.id.language_station_recycler_view, R.id.tvStationName).toString());

        // Child 2 is Tamil, whose only station is Chennai Melody.
        languages.getChildAt(2).performClick();
        StartApp.run(1500);
        assertEquals("[Chennai Melody]", rows(screen, R.id.language_station_recycler_view, R.id.tvStationName).toString());

        // Brazil's only language is disabled: the no-station state, not India's stations under a spinner
        countries.smoothScrollToPosition(1);
        StartApp.run(2500);
        assertEquals("Brazil", ((TextView) screen.findViewById(R.id.tv_country_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_station).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.language_station_recycler_view).getVisibility());
        // The spinner only has to be not visible: GONE and INVISIBLE both pass.
        assertTrue(screen.findViewById(R.id.progresbar_station).getVisibility() != View.VISIBLE);
    }
}
