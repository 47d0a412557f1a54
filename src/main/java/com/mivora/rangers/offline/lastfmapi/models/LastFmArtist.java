package com.mivora.rangers.offline.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An artist as Last.fm's artist.getinfo describes it. The images come in the sizes small, medium,
 * large, extralarge and mega, in that order.
 */
public class LastFmArtist {
    public String name;

    @SerializedName("image")
    public List<Image> images;

    public static class Image {
        @SerializedName("#text")
        public String url;
        public String size;
    }
}
