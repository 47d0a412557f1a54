/*
 * Parcelable language record with an id, a keyword, a display name, an ISO string and an
 * official-language flag. writeToParcel writes iso, keyword, name and id in that order, and the
 * Parcel constructor reads them in the same order. officialLanguage is not written to the Parcel,
 * so a copy rebuilt from one has it false.
 */
package radio.pps.android.com.radio.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Language implements Parcelable {
    String id;
    String languageKeyword;
    String languageName;
    /**
     * Not parcelled, so it keeps only the value set on this instance.
     */
    private boolean officialLanguage;
    private String languageIso;


    public Language() {

    }


    /**
     * The read order must match writeToParcel exactly, since a Parcel holds values by position and
     * not by name.
     */
    public Language(Parcel in) {
        languageIso = in.readString();
        languageKeyword = in.readString();
        languageName = in.readString();
        id = in.readString();
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    /**
     * Returns the same static CREATOR instance each time.
     */
    public static Creator<Language> getCREATOR() {
        return CREATOR;
    }

    public String getLanguageIso() {
        return languageIso;
    }

    public String getLanguageKeyword() {
        return languageKeyword;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getId() {
        return id;
    }


    public void setOfficialLanguage(boolean officialLanguage) {
        this.officialLanguage = officialLanguage;
    }

    public boolean isOfficialLanguage() {

        return officialLanguage;
    }

    public void setLanguageIso(String languageIso) {
        this.languageIso = languageIso;
    }

    public void setLanguageKeyword(String languageKeyword) {
        this.languageKeyword = languageKeyword;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order also requires the same change in the Parcel constructor.
        dest.writeString(languageIso);
        dest.writeString(languageKeyword);
        dest.writeString(languageName);
        dest.writeString(id);
    }
}
