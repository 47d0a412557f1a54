package radio.pps.android.com.radio.api;

import b.b.f;
import b.b.o;
import b.b.t;

import radio.pps.android.com.radio.Pojo.CarouselBean;
import radio.pps.android.com.radio.Pojo.KeywordRequest;
import radio.pps.android.com.radio.Pojo.KeywordResponse;

/**
 * Endpoint paths are relative with no leading slash, so they append to a base address that ends in
 * a slash.
 */
public interface ApiService {

    @f(a = "singerArtistApi/v1/getTopTenRadioArtist")
    b.b<CarouselBean> getTopTenRadioArtists(@t(a = "from") String from, @t(a = "limit") int limit);

    @o(a = "keywordApi/v1/getKeywordListByCountryId")
    b.b<KeywordResponse> getKeywordListByCountryId(@b.b.a KeywordRequest keywordRequest);
}
