/*
 * Maps one row of the ORMLite table CarouselArtistTable to a plain object; each annotated field is
 * a column named after the field, and the getters and setters only read and write those fields,
 * without checks.
 */
package radio.pps.android.com.radio.Databases.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CarouselArtistTable")
public class CarouselArtistTable {
    @DatabaseField
    private String artist_name;
    @DatabaseField
    private String from;
    /**
     * Primary key, which ORMLite does not generate here, so its value is whatever was set before
     * the row is created. ORMLite's id-based lookups, updates and deletes use it, and because it
     * is a Long, an unset value is null.
     */
    @DatabaseField(id = true)
    private Long id;
    @DatabaseField
    private String image_name;
    @DatabaseField
    private String image_source;
    @DatabaseField
    private String keyword;
    @DatabaseField
    private String type;
    @DatabaseField
    private String website;
    @DatabaseField
    private String wiki;

    public String getArtist_name() {
        return this.artist_name;
    }

    public String getFrom() {
        return this.from;
    }

    public Long getId() {
        return this.id;
    }

    public String getImage_name() {
        return this.image_name;
    }

    public String getImage_source() {
        return this.image_source;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getType() {
        return this.type;
    }

    public String getWebsite() {
        return this.website;
    }

    public String getWiki() {
        return this.wiki;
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
