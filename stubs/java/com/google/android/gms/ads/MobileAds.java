// Stand-in for Play services ads' com.google.android.gms.ads.MobileAds: initialising does nothing (no network).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
