package radio.pps.android.com.radio.Pojo;

/**
 * Common part of the backend's JSON answers; status is "Success" when the call worked.
 */
public class Response {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
