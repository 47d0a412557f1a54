package com.mivora.rangers.offline.lastfmapi.callbacks;

import com.mivora.rangers.offline.lastfmapi.models.LastFmArtist;

/**
 * Answer of LastFmClient.getArtistInfo, on the main thread.
 */
public interface ArtistInfoListener {
    void onArtistInfoLoaded(LastFmArtist artist);

    void onArtistInfoFailed();
}
