package com.mivora.rangers.offline.lastfmapi.models;

/**
 * The artist whose info is asked of Last.fm.
 */
public class ArtistQuery {
    public final String artist;

    public ArtistQuery(String artist) {
        this.artist = artist;
    }
}
