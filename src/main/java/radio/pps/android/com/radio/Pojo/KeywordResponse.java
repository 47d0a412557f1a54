/*
 * Response subtype carrying a list of Keyword entries, each holding a status, a keyword, a country
 * id and a display name. The list stays null until it is set or filled from JSON.
 */
package radio.pps.android.com.radio.Pojo;

import java.util.List;

public class KeywordResponse extends Response {
    private List<Keyword> keywordList;

    public List<Keyword> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<Keyword> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * Static nested class, so a Keyword can be created without an enclosing KeywordResponse, for
     * example for each list element.
     */
    public static class Keyword {
        /**
         * A primitive int, so it reads 0 when no status was set.
         */
        private int status;
        private String keyword;
        /**
         * Country id is stored as a String here, unlike the int country_id in
         * WorldCountryLangugage.
         */
        private String country_id;
        private String display_name;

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

}
