/*
 * ORMLite entity for the "BaseFormatTable" table: each row pairs a base string, which is the
 * primary key, with two companion strings stored in the base_m3u and base_xspf columns. The FIELD_
 * constants spell those column names, which ORMLite takes from the field names, so a constant and
 * its field must be renamed together.
 */
package radio.pps.android.com.radio.Pojo.DB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BaseFormatTable")
public class BaseFormatTable {

    public static String FIELD_BASE = "base";
    public static String FIELD_BASE_M3U = "base_m3u";
    public static String FIELD_BASE_XSPF = "base_xspf";

    /**
     * Because base is the primary key, each base value can occupy only one row.
     */
    @DatabaseField(id = true)
    private String base;

    @DatabaseField
    private String base_m3u;

    @DatabaseField
    private String base_xspf;

    public BaseFormatTable(String base, String base_m3u, String base_xspf) {
        this.base = base;
        this.base_m3u = base_m3u;
        this.base_xspf = base_xspf;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects when reading rows back.
     */
    public BaseFormatTable() {

    }

    public String getBase() {
        return base;
    }

    public String getBase_m3u() {
        return base_m3u;
    }

    public String getBase_xspf() {
        return base_xspf;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setBase_m3u(String base_m3u) {
        this.base_m3u = base_m3u;
    }

    public void setBase_xspf(String base_xspf) {
        this.base_xspf = base_xspf;
    }
}
