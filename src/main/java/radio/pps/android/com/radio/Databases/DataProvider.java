/*
 * Reads a prebuilt SQLite file of artists, countries, languages and country-to-language links, and
 * returns each result set inside a TuneInBase tagged with a load category. getInstance must run
 * first, because it creates the singleton and opens the database on the first call, and every
 * query method reads that shared static handle. Each query method builds its SQL, walks the Cursor
 * row by row copying named columns into POJOs, then closes the cursor. closeSQLiteDatabase closes
 * the handle and clears the singleton, so the next getInstance call reopens the file.
 */
package radio.pps.android.com.radio.Databases;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Pojo.Artist_Info;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.Language;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.utils.PrefsManager;

public class DataProvider {
    /**
     * Static, so it is shared by every caller of the singleton; it stays null if the file was
     * missing when first opened.
     */
    private static SQLiteDatabase mSQLiteDatabase;
    private static DataProvider instance;
    /**
     * Replaced on every getInstance call, but only the context passed when the instance is being
     * created is used to locate the file.
     */
    private static Context context;

    /**
     * The database is opened only when instance is null, which happens on the first call or after
     * closeSQLiteDatabase; other calls just store the new context and return the existing object.
     */
    public static synchronized DataProvider getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new DataProvider();
            openDataBase(context);
        }
        return instance;
    }

    /**
     * The path comes from PrefsManager; if no file exists there, nothing is opened and the handle
     * keeps its previous value.
     */
    private static void openDataBase(Context c) throws SQLException {
        String myPath = PrefsManager.getInstance(c).getAppDBPath();
        File file = new File(myPath);
        if (file.exists()) {
            mSQLiteDatabase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public void closeSQLiteDatabase() {
        if (null != mSQLiteDatabase) {
            mSQLiteDatabase.close();
            mSQLiteDatabase.releaseReference();
        }
        // Clearing the singleton makes the next getInstance call build a new instance and open the
        // database again.
        instance = null;
    }

    public TuneInBase getArtistList() {
        TuneInBase tuneInBase = new TuneInBase();
        List<Artist_Info> artistList = new ArrayList<>();
        Cursor curStations;
        try {
            // If the handle is null, rawQuery throws NullPointerException; this method turns that
            // into a null return, so callers must check for null before reading the result.
            curStations = mSQLiteDatabase.rawQuery("SELECT * from Artist_Info", null);
        } catch (NullPointerException e) {
            return null;
        }

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is stored.
        for (curStations.moveToFirst(); !curStations.isAfterLast(); curStations
                .moveToNext()) {
            Artist_Info artist_info = new Artist_Info();
            // Column names containing spaces must match the table's headers exactly, including
            // case and spacing.
            artist_info.setArtistName(curStations.getString(curStations
                    .getColumnIndex("Artist Names")));
            artist_info.setImageName(curStations.getString(curStations
                    .getColumnIndex("Image name")));
            artist_info.setId(curStations.getInt(curStations
                    .getColumnIndex("id")));
            artist_info.setArtistWebsite(curStations.getString(curStations
                    .getColumnIndex("web site")));
            artist_info.setWikiUrl(curStations.getString(curStations
                    .getColumnIndex("wiki")));
            artist_info.setArtistType(curStations.getString(curStations
                    .getColumnIndex("Type")));
            artist_info.setImageSource(curStations.getString(curStations
                    .getColumnIndex("Image Source")));
            // The category is set inside the loop, so with zero rows the TuneInBase keeps whatever
            // category it had when constructed.
            tuneInBase.setLoadCategory(3);
            artistList.add(artist_info);
        }
        tuneInBase.setArtistInfoList(artistList);
        curStations.close();
        return tuneInBase;
    }

    public TuneInBase getCountryList() {
        TuneInBase tuneInBase = new TuneInBase();
        List<Country> countryList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // enabled is compared with the text '1', and rows are sorted by country name in ascending
        // order.
        builder.append("Select * from Country where enabled = '1'");
        builder.append(" order by country_names asc");
        String complete_sql_statement = builder.toString();
        Cursor curStations = mSQLiteDatabase.rawQuery(complete_sql_statement,
                null);

        for (curStations.moveToFirst(); !curStations.isAfterLast(); curStations
                .moveToNext()) {
            Country country = new Country();
            country.setCountryName(curStations.getString(curStations
                    .getColumnIndex("country_names")));
            country.setId(curStations.getString(curStations
                    .getColumnIndex("id")));
            country.setImageName(curStations.getString(curStations
                    .getColumnIndex("image_name")));
            country.setKeyword(curStations.getString(curStations
                    .getColumnIndex("keyword")));
            countryList.add(country);
        }
        tuneInBase.setLoadCategory(4);
        tuneInBase.setListCountry(countryList);
        curStations.close();
        return tuneInBase;
    }


    /**
     * Lists only countries that have at least one row in the mapping table, with one entry per
     * country. A country linked to three languages yields three joined rows, which group by
     * collapses to one. Only the name and id are filled in, and the id is taken from country_id.
     */
    public TuneInBase getCountryMappingList() {
        TuneInBase tuneInBase = new TuneInBase();
        List<Country> countryList = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        build.append("Select m.country_id, c.country_names");
        build.append(" from Country_Language_Mapping as m");
        build.append(" INNER JOIN Country c");
        build.append(" where c.id = m.country_id");
        build.append(" group by m.country_id");
        build.append(" order by c.country_names asc");
        String complete_sql_statement = build.toString();
        Cursor curStations = mSQLiteDatabase.rawQuery(complete_sql_statement,
                null);
        for (curStations.moveToFirst(); !curStations.isAfterLast(); curStations
                .moveToNext()) {
            Country country = new Country();
            country.setCountryName(curStations.getString(curStations
                    .getColumnIndex("country_names")));
            country.setId(curStations.getString(curStations
                    .getColumnIndex("country_id")));
            countryList.add(country);
        }
        curStations.close();
        // Uses the same category 4 as getCountryList, so callers receive this list in the same
        // shape as the full country list.
        tuneInBase.setLoadCategory(4);
        tuneInBase.setListCountry(countryList);
        return tuneInBase;
    }

    /**
     * Returns the keyword of the country whose id matches, or "" when no row matches.
     */
    public String getCountrySearchKeyword(String countryId) {
        String complete_sql_statement;
        String keyword = "";
        StringBuilder build = new StringBuilder();
        build.append("Select * from Country");
        build.append(" where id = ?");
        build.append(" order by country_names asc");
        complete_sql_statement = build.toString();
        // The id is passed as a bound argument instead of being written into the SQL text.
        Cursor curStations = mSQLiteDatabase.rawQuery(complete_sql_statement,
                new String[]{String.valueOf(countryId)});
        for (curStations.moveToFirst(); !curStations.isAfterLast(); curStations
                .moveToNext()) {
            // If several rows matched, each pass overwrites keyword, so the last row read wins;
            // trim removes surrounding whitespace.
            keyword = curStations
                    .getString(curStations
                            .getColumnIndex("keyword")).trim();
        }
        curStations.close();
        return keyword;
    }

    /**
     * Returns all enabled languages sorted by name, tagged with category 5.
     */
    public TuneInBase getLanguageList() {
        TuneInBase tuneInBase = new TuneInBase();
        List<Language> languageList = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        build.append("Select * from WorldLanguages");
        build.append(" where enabled = '1'");
        build.append(" order by language_name asc");
        String complete_sql_statement = build.toString();
        Cursor cursor = mSQLiteDatabase.rawQuery(complete_sql_statement, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Language language = new Language();
            language.setLanguageIso(cursor.getString(cursor
                    .getColumnIndex("iso")));
            language.setLanguageKeyword(cursor.getString(cursor
                    .getColumnIndex("keyword")));
            language.setLanguageName(cursor.getString(cursor
                    .getColumnIndex("language_name")));
            language.setId(cursor.getString(cursor
                    .getColumnIndex("id")));
            languageList.add(language);
        }
        cursor.close();

        tuneInBase.setLoadCategory(5);
        tuneInBase.setListLanguage(languageList);
        return tuneInBase;
    }

    /**
     * Joins the mapping rows for one country to their enabled languages. Sorting by official_lang
     * descending places official languages (value 1) ahead of the others.
     */
    public TuneInBase getLanguagesBasedOnCountry(String countryId) {
        TuneInBase tuneInBase = new TuneInBase();
        List<Language> languageList = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        build.append("Select m.country_id, m.language_id, m.official_lang, wl.language_name, wl.keyword, wl.iso");
        build.append(" from  Country_Language_Mapping as m ");
        build.append(" INNER JOIN WorldLanguages as wl");
        build.append(" where country_id = ?");
        build.append(" and wl.id = m.language_id");
        build.append(" and wl.enabled= '1'");
        build.append(" order by official_lang desc");
        String complete_sql_statement = build.toString();
        Cursor cursor = mSQLiteDatabase.rawQuery(complete_sql_statement,
                new String[]{String.valueOf(countryId)});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Language language = new Language();
            language.setLanguageIso(cursor.getString(cursor
                    .getColumnIndex("iso")));
            language.setLanguageKeyword(cursor.getString(cursor
                    .getColumnIndex("keyword")));
            language.setLanguageName(cursor.getString(cursor
                    .getColumnIndex("language_name")));
            // The id comes from the mapping's language_id, which the join condition makes equal to
            // the language's own id.
            language.setId(cursor.getString(cursor
                    .getColumnIndex("language_id")));
            int officialLang = cursor.getInt(cursor
                    .getColumnIndex("official_lang"));
            // Only a value of exactly 1 marks a language as official; 0 or any other number gives
            // false.
            if (officialLang == 1) {
                language.setOfficialLanguage(true);
            } else {
                language.setOfficialLanguage(false);
            }
            languageList.add(language);
        }
        cursor.close();
        // Category 5 matches getLanguageList, so both methods feed the same language list field.
        tuneInBase.setLoadCategory(5);
        tuneInBase.setListLanguage(languageList);
        return tuneInBase;
    }
}
