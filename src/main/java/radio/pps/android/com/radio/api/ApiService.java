/*
 * Declares the backend endpoints as a Retrofit interface; each method returns a Call that does
 * nothing until it is executed or enqueued.
 */
package radio.pps.android.com.radio.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import radio.pps.android.com.radio.Pojo.CarouselBean;
import radio.pps.android.com.radio.Pojo.KeywordRequest;
import radio.pps.android.com.radio.Pojo.KeywordResponse;

public interface ApiService {

    /**
     * A call such as getTopTenRadioArtists("a", 10) sends from=a&limit=10 as query parameters.
     */
    @GET("singerArtistApi/v1/getTopTenRadioArtist")
    Call<CarouselBean> getTopTenRadioArtists(@Query("from") String from, @Query("limit") int limit);

    /**
     * The request object is written as the JSON body.
     */
    @POST("keywordApi/v1/getKeywordListByCountryId")
    Call<KeywordResponse> getKeywordListByCountryId(@Body KeywordRequest keywordRequest);
}
