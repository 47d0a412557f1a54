/*
 * Gson model for a station-list reply: it extends Response and adds the "stationsList" array,
 * parsed into StationResponse items. Each item carries the same station metadata as the
 * FavoriteStation and RecentStation columns, plus a keyword and a keywordDisplayName. Every
 * field's JSON key is pinned by @SerializedName, so renaming a Java field does not change how
 * replies are parsed.
 */
package radio.pps.android.com.radio.Pojo.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import radio.pps.android.com.radio.Pojo.Response;

/**
 * Gson also fills fields declared in the Response superclass, so common reply fields come from the
 * same JSON object as stationsList.
 */
public class StationListResponse extends Response {
    /**
     * Static nested, so Gson can create items without an enclosing StationListResponse instance.
     */
    public static class StationResponse {

        @SerializedName("lc")
        private String lc;

        /**
         * keyword and keywordDisplayName have no matching column in FavoriteStation or
         * RecentStation.
         */
        @SerializedName("keyword")
        private String keyword;

        @SerializedName("keywordDisplayName")
        private String keywordDisplayName;

        @SerializedName("stationId")
        private String stationId;

        @SerializedName("stationName")
        private String stationName;

        @SerializedName("audioFormat")
        private String audioFormat;

        @SerializedName("genre")
        private String genre;

        @SerializedName("logoUrl")
        private String logoUrl;

        @SerializedName("ct")
        private String ct;

        @SerializedName("bitrate")
        private String bitrate;

        public String getAudioFormat() {
            return audioFormat;
        }

        public String getBitrate() {
            return bitrate;
        }

        public String getCt() {
            return ct;
        }

        public String getGenre() {
            return genre;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getKeywordDisplayName() {
            return keywordDisplayName;
        }

        public String getLc() {
            return lc;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public void setAudioFormat(String audioFormat) {
            this.audioFormat = audioFormat;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public void setGenre(String genre) {
            this.genre = genre;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setKeywordDisplayName(String keywordDisplayName) {
            this.keywordDisplayName = keywordDisplayName;
        }

        public void setLc(String lc) {
            this.lc = lc;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }
    }

    /**
     * The JSON key "stationsList" differs from the field name stationList, and this annotation
     * links them. If the key is absent from a reply, Gson leaves the field null rather than an
     * empty list.
     */
    @SerializedName("stationsList")
    private List<StationResponse> stationList;

    /**
     * Returns the parsed list object itself, or null when the reply had no stationsList.
     */
    public List<StationResponse> getStationList() {
        return stationList;
    }

    public void setStationList(List<StationResponse> stationList) {
        this.stationList = stationList;
    }
}
