/*
 * Holds one music file's media store row, with every field fixed at construction; getUri builds
 * the content URI that the player opens from the id.
 */
package com.mivora.rangers.offline.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A song of the device's media store.
 */
public class SongItem {
    public final long id;
    public final String title;
    public final String artist;
    public final String album;
    public final long duration;

    public SongItem(long id, String title, String artist, String album, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
    }

    public Uri getUri() {
        // Appends the id as the last path segment of the external audio URI, so id 42 gives that
        // URI followed by /42.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
