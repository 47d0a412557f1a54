// Stand-in for Play services ads' com.google.android.gms.ads.InterstitialAd: loadAd yields an empty ad (onAdLoaded),
// so it is loaded once requested; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements AdLoads.ListenerHolder {

    private AdListener adListener;
    private String adUnitId;
    private int loadRequests;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadRequests++;
        AdLoads.fill(this);
    }

    /** Stand-in: how many times loadAd was called. */
    public int getLoadRequestCount() {
        return loadRequests;
    }

    public boolean isLoaded() {
        return loadRequests > 0;
    }

    public void show() {
    }
}
