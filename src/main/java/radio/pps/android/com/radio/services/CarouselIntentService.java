/*
 * Works out a carousel category from the home country's search keyword and requests carousel
 * artists for it with a count of 15. On a "Success" reply it replaces the stored carousel rows and
 * records the refresh time. The category starts as "Random". It becomes "Bollywood" when the
 * keyword equals "India" ignoring case, and "Hollywood" otherwise. If the keyword lookup throws,
 * the request still goes out with "Random", but a null keyword ends the work with no request. The
 * call runs synchronously on the worker thread and its result is handed to a Retrofit callback by
 * hand, so the database helper is still held when the callback writes.
 */
package radio.pps.android.com.radio.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.Databases.tables.CarouselArtistTable;
import radio.pps.android.com.radio.Pojo.CarouselBean;
import radio.pps.android.com.radio.api.ApiClient;
import radio.pps.android.com.radio.api.ApiService;
import radio.pps.android.com.radio.mapper.CarouselArtistMapper;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Fetches the carousel artists for the home country and stores them in the database.
 */
public class CarouselIntentService extends IntentService {

    /**
     * Opened lazily by getDatabaseHelper and released in onDestroy; null means no helper is
     * currently held.
     */
    protected DatabaseHelperORM databaseHelper;

    public CarouselIntentService() {
        super("CarouselIntentService");
    }

    /**
     * Returns the cached helper, acquiring it from OpenHelperManager only on first use, so one
     * acquisition pairs with the single release in onDestroy.
     */
    private DatabaseHelperORM getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelperORM.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Default category, kept when reading the preference or the keyword throws.
        String category = "Random";

        try {
            PrefsManager prefsManager = PrefsManager.getInstance(CarouselIntentService.this);
            String homeCountryID = prefsManager.getHomeCountryID();
            DataProvider dpInstance = DataProvider.getInstance(CarouselIntentService.this);
            String localName = dpInstance.getCountrySearchKeyword(homeCountryID);

            // No keyword for the home country: nothing is fetched and the stored carousel rows
            // stay as they are.
            if(localName == null) {
                return;
            }

            // A keyword of "india" or "INDIA" also selects Bollywood; any other non-null keyword
            // selects Hollywood.
            if(localName.equalsIgnoreCase("India")){
                category = "Bollywood";
            } else {
                category = "Hollywood";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<CarouselBean> call = ApiClient.getService().create(ApiService.class).getTopTenRadioArtists(category, 15);
        // The helper is obtained before the request is made because the callback uses the field
        // directly.
        databaseHelper = getDatabaseHelper();

        Callback<CarouselBean> callback = new Callback<CarouselBean>() {
            @Override
            public void onResponse(Call<CarouselBean> call, Response<CarouselBean> response) {
                if (response != null) {
                    CarouselBean carouselBean = response.body();
                    if (carouselBean != null && carouselBean.getStatus() != null) {
                        if (carouselBean.getStatus().equalsIgnoreCase("Success")) {
                            // Maps into a fresh list and clears the table before saving, so the
                            // table holds exactly this reply's artists; a null body or a
                            // non-success status leaves both the old rows and the timestamp
                            // untouched.
                            List<CarouselArtistTable> carouselArtists = CarouselArtistMapper.mapCarouselArtists(carouselBean.getCarouselArtists(), new ArrayList<CarouselArtistTable>());
                            databaseHelper.clearCarouselTable();
                            databaseHelper.saveCarouselArtist(carouselArtists);
                            // The timestamp is written only after the save has run.
                            PrefsManager.getInstance(CarouselIntentService.this).setLastUpdatedCarouselTable(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                Log.e("CarouselIntentService", throwable.getMessage(), throwable);
            }
        };
        // The request runs on this worker thread: the service stops, and releases the helper,
        // once onHandleIntent returns.
        try {
            // execute() blocks; an exception thrown by it, or by the database writes inside
            // onResponse, is routed to onFailure and only logged.
            callback.onResponse(call, call.execute());
        } catch (Exception e) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only if a helper was acquired, then clears the field so a second destroy cannot
        // release again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
