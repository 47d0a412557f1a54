package com.mivora.rangers.offline.acitivities;

import com.mivora.rangers.offline.data.SongItem;
import com.mivora.rangers.offline.listeners.PlaybackListener;

/**
 * What the offline screens need from the activity that holds them: playing a song and being told
 * about the player.
 */
public interface HostActivityCallbacks {
    void addPlaybackListener(PlaybackListener listener);

    void removePlaybackListener(PlaybackListener listener);

    void playSong(SongItem song);
}
