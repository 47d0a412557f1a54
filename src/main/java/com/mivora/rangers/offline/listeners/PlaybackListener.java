package com.mivora.rangers.offline.listeners;

/**
 * Told by the host activity about changes of the offline player.
 */
public interface PlaybackListener {
    void onMetaChanged();

    void onQueueChanged();

    void onPlayerStateChanged();
}
