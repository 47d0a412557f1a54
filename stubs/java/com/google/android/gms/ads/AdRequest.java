// Stand-in for Play services ads' com.google.android.gms.ads.AdRequest and its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error every stand-in ad request ends with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
