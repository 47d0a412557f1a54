/*
 * Refreshes the home country's search keywords, then loads matching stations into the database
 * keyword by keyword. onHandleIntent asks the API for the stored home country's keywords with a
 * limit of 15 and enqueues the call. On a "Success" reply it replaces the stored keywords, resets
 * nextKeywordIndex and starts searchNextKeyword. Searches run one at a time: each result handler
 * stores stations, advances the shared index and starts the next, so keywords go in list order
 * until the index passes the end. The calls are asynchronous, so this work goes on after
 * onHandleIntent returns.
 */
package radio.pps.android.com.radio.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.Pojo.DB.KeywordTable;
import radio.pps.android.com.radio.Pojo.KeywordRequest;
import radio.pps.android.com.radio.Pojo.KeywordResponse;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.api.ApiClient;
import radio.pps.android.com.radio.api.ApiService;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.mapper.KeywordMapper;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StationListLoader;

/**
 * Fetches the search keywords for the home country, stores them in the database
 * and loads the stations found for each keyword.
 */
public class KeywordIntentService extends IntentService {

    /**
     * Opened only when a non-empty keyword list arrives; searchNextKeyword writes through this
     * field, so it is set before the first search.
     */
    protected DatabaseHelperORM databaseHelper;
    /**
     * Read in onHandleIntent and passed along to tag the stations each search stores.
     */
    private String homeCountryId = null;
    /**
     * Position in the keyword list of the search in flight, shared by the chained result handlers.
     */
    private int nextKeywordIndex = 0;

    public KeywordIntentService() {
        super("KeywordIntentService");
    }

    private DatabaseHelperORM getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelperORM.class);
        }
        return databaseHelper;
    }

    private void searchNextKeyword(final List<KeywordTable> keywords) {
        // Stops once the index passes the last keyword: with 3 keywords it searches 0, 1 and 2 and
        // returns at 3; an empty list returns at once.
        if (nextKeywordIndex > keywords.size() - 1) {
            return;
        }

        // The keyword is URL-encoded so spaces and symbols survive in the query string, and
        // results are requested as XML.
        String searchURL = "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search="
                + Uri.encode(keywords.get(nextKeywordIndex).getKeyword()) + "&f=xml";

        new StationListLoader<>(this, searchURL, 1, new ResultListenerAdapter() {
            @Override
            public void onStationResult(int status, String message, TuneInBase tuneInBase) {
                super.onError(status, message);
                // Only status 1 advances the chain; any other status ends it, leaving later
                // keywords unsearched.
                switch (status) {
                    case 1:
                        try {
                            // A null or empty result still moves on to the next keyword; only
                            // non-empty station lists are written.
                            if (tuneInBase != null && !tuneInBase.getStationsList().isEmpty()) {
                                databaseHelper.updateNearLocationBasedStations(tuneInBase, homeCountryId);
                            }
                            nextKeywordIndex++;
                            searchNextKeyword(keywords);
                        } catch (NullPointerException ne) {
                            Log.e("KeywordIntentService", String.valueOf(ne.getMessage()));
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            PrefsManager prefsManager = PrefsManager.getInstance(KeywordIntentService.this);
            homeCountryId = prefsManager.getHomeCountryID();
            // With no stored home country, nothing is requested.
            if (homeCountryId != null && !homeCountryId.isEmpty()) {
                ApiService apiService = ApiClient.getService().create(ApiService.class);
                KeywordRequest keywordRequest = new KeywordRequest();
                keywordRequest.setId(homeCountryId);
                keywordRequest.setLimit(15);
                Call<KeywordResponse> call = apiService.getKeywordListByCountryId(keywordRequest);
                call.enqueue(new Callback<KeywordResponse>() {
                    @Override
                    public void onResponse(Call<KeywordResponse> call, Response<KeywordResponse> response) {
                        if (response != null) {
                            KeywordResponse keywordResponse = response.body();
                            if (keywordResponse != null && keywordResponse.getStatus() != null) {
                                if (keywordResponse.getStatus().equalsIgnoreCase("Success") &&
                                        keywordResponse.getKeywordList() != null) {
                                    final List<KeywordTable> keywords = KeywordMapper.mapKeywords(keywordResponse.getKeywordList(), new ArrayList<KeywordTable>());
                                    // The keywords table is cleared only for a non-empty mapped
                                    // list, so an empty reply keeps the old keywords, though the
                                    // timestamp below is still written.
                                    if (keywords != null && !keywords.isEmpty()) {
                                        databaseHelper = getDatabaseHelper();
                                        databaseHelper.clearKeywordsTable();
                                        databaseHelper.saveKeywords(keywords);
                                        //Start fetching data for every keyword.
                                        nextKeywordIndex = 0;
                                        searchNextKeyword(keywords);
                                    }
                                    PrefsManager.getInstance(KeywordIntentService.this).setLastUpdatedKeywordsTable(System.currentTimeMillis());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<KeywordResponse> call, Throwable throwable) {
                        Log.e("KeywordIntentService", throwable.getMessage(), throwable);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
