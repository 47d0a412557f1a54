/*
 * Holds one artist's media store id, name and album and song counts, fixed at construction; the
 * search results show both counts as the row's second line.
 */
package com.mivora.rangers.offline.data;

/**
 * An artist of the device's media store.
 */
public class ArtistItem {
    public final long id;
    public final String name;
    public final int albumCount;
    public final int songCount;

    public ArtistItem(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }
}
