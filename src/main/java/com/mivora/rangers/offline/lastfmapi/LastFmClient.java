/*
 * Wraps a Retrofit service for Last.fm's artist.getinfo. The single instance builds the service
 * once, with Gson parsing the replies and a callback executor that posts every callback to the
 * main looper, so the listener of getArtistInfo runs on the UI thread. Each call enqueues one
 * request and answers the listener with either loaded or failed.
 */
package com.mivora.rangers.offline.lastfmapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivora.rangers.offline.lastfmapi.callbacks.ArtistInfoListener;
import com.mivora.rangers.offline.lastfmapi.models.ArtistQuery;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks Last.fm for artist info in the background and answers the listener on the main thread.
 */
public class LastFmClient {
    private static final String BASE_URL = "http://ws.audioscrobbler.com/2.0/";
    private static final String API_KEY = "YOUR_LASTFM_API_KEY";
    private static LastFmClient instance;
    private final LastFmRestService restService;

    private LastFmClient() {
        // Retrofit runs each callback through this executor, so posting to a Handler on the main
        // looper puts onResponse and onFailure on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        restService = new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build().create(LastFmRestService.class);
    }

    /**
     * Created on the first call, then the same instance is returned on every later call.
     */
    public static synchronized LastFmClient getInstance(Context context) {
        if (instance == null) {
            instance = new LastFmClient();
        }
        return instance;
    }

    /**
     * An error reply (unknown artist), an HTTP error or a failed request all end in onArtistInfoFailed.
     */
    public void getArtistInfo(ArtistQuery query, final ArtistInfoListener listener) {
        // The artist name, the key and the json format are added as query parameters after the
        // fixed method=artist.getinfo.
        restService.getArtistInfo(query.artist, API_KEY, "json").enqueue(new Callback<LastFmRestService.ArtistInfoResponse>() {
            @Override
            public void onResponse(Call<LastFmRestService.ArtistInfoResponse> call, Response<LastFmRestService.ArtistInfoResponse> response) {
                // Each check guards the next one, so onArtistInfoLoaded never gets a null artist.
                if (response.isSuccessful() && response.body() != null && response.body().artist != null) {
                    listener.onArtistInfoLoaded(response.body().artist);
                } else {
                    listener.onArtistInfoFailed();
                }
            }

            @Override
            public void onFailure(Call<LastFmRestService.ArtistInfoResponse> call, Throwable t) {
                listener.onArtistInfoFailed();
            }
        });
    }
}
