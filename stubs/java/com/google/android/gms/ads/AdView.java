// Stand-in for Play services ads' com.google.android.gms.ads.AdView: an empty banner view, 50dp high (usable from XML
// layouts, where its ad unit id may be given as the attribute adUnitId); loadAd yields an empty ad (onAdLoaded).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements AdLoads.ListenerHolder {

    private AdListener adListener;
    private String adUnitId;
    private int loadRequests;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("adUnitId".equals(attrs.getAttributeName(i))) {
                    adUnitId = attrs.getAttributeValue(i);
                }
            }
        }
    }

    /** A banner's size: as wide as it may be, 50dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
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

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    /** Stand-in: whether destroy was called. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
