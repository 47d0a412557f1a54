/*
 * Gson-mapped record for one artist entry, with nine fields each bound by @SerializedName to a
 * JSON key. Gson fills the fields directly, and the plain getters and setters only read or replace
 * them. Any key missing from the JSON leaves its field null, because every field here is a
 * reference type.
 */
package radio.pps.android.com.radio.Pojo;

import com.google.gson.annotations.SerializedName;

public class CarouselArtist {
    /**
     * Boxed Long rather than long, so an absent or null "id" stays null instead of turning into 0.
     */
    @SerializedName("id")
    private Long id;

    @SerializedName("artist_name")
    private String artist_name;

    @SerializedName("image_name")
    private String image_name;

    @SerializedName("image_source")
    private String image_source;

    @SerializedName("type")
    private String type;

    @SerializedName("keyword")
    private String keyword;

    @SerializedName("wiki")
    private String wiki;

    /**
     * Each key passed to SerializedName matches its field name.
     */
    @SerializedName("from")
    private String from;

    @SerializedName("website")
    private String website;

    public String getArtist_name() {
        return artist_name;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns null when the JSON had no id, and assigning that straight to a long would throw
     * NullPointerException on unboxing.
     */
    public Long getId() {
        return id;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getImage_source() {
        return image_source;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getType() {
        return type;
    }

    public String getWebsite() {
        return website;
    }

    public String getWiki() {
        return wiki;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setImage_source(String image_source) {
        this.image_source = image_source;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWiki(String wiki) {
        this.wiki = wiki;
    }
}
