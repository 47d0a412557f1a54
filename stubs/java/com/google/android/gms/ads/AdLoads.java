// Stand-in helper for Play services ads: every ad request is filled (with an empty ad); onAdLoaded reaches the ad's
// listener on the main thread, whichever listener the ad has by then.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoads {

    interface ListenerHolder {
        AdListener getAdListener();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdLoads() {
    }

    static void fill(final ListenerHolder ad) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = ad.getAdListener();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
