/*
 * Copies country id, display name, keyword and status from API keywords into database rows;
 * mapKeywords loops over the list and calls mapKeyword for each item.
 */
package radio.pps.android.com.radio.mapper;

import java.util.List;

import radio.pps.android.com.radio.Pojo.DB.KeywordTable;
import radio.pps.android.com.radio.Pojo.KeywordResponse;

public class KeywordMapper {
    /**
     * Appends to the caller's list and returns it, so rows already in it are kept.
     */
    public static List<KeywordTable> mapKeywords(List<KeywordResponse.Keyword> keywordList,List<KeywordTable> keywordListTable){

        for(KeywordResponse.Keyword keyword:keywordList){
            keywordListTable.add(mapKeyword(keyword,new KeywordTable()));
        }
        return keywordListTable;
    }

    /**
     * Fills the given row in place and returns it, so an existing row can be passed in as well as
     * a new one.
     */
    public static  KeywordTable mapKeyword(KeywordResponse.Keyword keyword,KeywordTable keywordTable){

        keywordTable.setCountry_id(keyword.getCountry_id());
        keywordTable.setDisplay_name(keyword.getDisplay_name());
        keywordTable.setKeyword(keyword.getKeyword());
        keywordTable.setStatus(keyword.getStatus());
        return keywordTable;

    }
}
