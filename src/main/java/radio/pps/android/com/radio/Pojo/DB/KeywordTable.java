/*
 * ORMLite entity for the "KeywordTable" table: each row holds a keyword, its display name, a
 * country_id and an integer status, under an id the database generates. The class exposes no
 * getter or setter for that id.
 */
package radio.pps.android.com.radio.Pojo.DB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "KeywordTable")
public class KeywordTable {
    public static String FIELD_ID = "id";
    public static String FIELD_COUNTRY_ID = "country_id";
    public static String FIELD_DISPLAY_NAME = "display_name";
    public static String FIELD_KEYWORD = "keyword";
    public static String FIELD_STATUS = "status";

    /**
     * ORMLite lets the database assign this on insert. The Long stays null on an object that has
     * not been created yet.
     */
    @DatabaseField(generatedId = true)
    private  Long id;

    @DatabaseField
    private String country_id;

    @DatabaseField
    private String display_name;

    @DatabaseField
    private String keyword;

    /**
     * As a primitive int, status reads as 0 on any object whose setter was never called.
     */
    @DatabaseField
    private int status;

    public String getCountry_id() {
        return country_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getStatus() {
        return status;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
