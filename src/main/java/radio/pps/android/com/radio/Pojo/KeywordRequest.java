package radio.pps.android.com.radio.Pojo;

/**
 * Gson body of the keyword request: the home country id and how many keywords to return.
 */
public class KeywordRequest {
    private String id;
    private int limit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
