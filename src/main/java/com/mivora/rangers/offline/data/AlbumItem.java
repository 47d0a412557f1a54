/*
 * Holds one album's media store id, title, artist and song count, as AlbumQuery reads them; all of
 * them are fixed at construction.
 */
package com.mivora.rangers.offline.data;

/**
 * An album of the device's media store.
 */
public class AlbumItem {
    public final long id;
    public final String title;
    public final String artist;
    public final int songCount;

    public AlbumItem(long id, String title, String artist, int songCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.songCount = songCount;
    }
}
