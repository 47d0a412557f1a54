package com.mivora.rangers.offline.lastfmapi;

import com.mivora.rangers.offline.lastfmapi.models.LastFmArtist;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Last.fm's web service, relative to http://ws.audioscrobbler.com/2.0/.
 */
interface LastFmRestService {

    @GET("?method=artist.getinfo")
    Call<ArtistInfoResponse> getArtistInfo(@Query("artist") String artist, @Query("api_key") String apiKey, @Query("format") String format);

    /**
     * The reply: the artist, or for an unknown artist an error code and message instead (artist
     * stays null).
     */
    class ArtistInfoResponse {
        LastFmArtist artist;
    }
}
