// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.prefs.ATEColorPreference: a preference showing a
// colour circle (with a border colour) in its widget area (usable from preference XML).
package com.afollestad.appthemeengine.prefs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ATEColorPreference extends Preference {

    private int color;
    private int border;
    private boolean colorSet;

    public ATEColorPreference(Context context) {
        super(context);
    }

    public ATEColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATEColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color, int border) {
        this.color = color;
        this.border = border;
        this.colorSet = true;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null) {
            return;
        }
        widgetFrame.removeAllViews();
        if (!colorSet) {
            widgetFrame.setVisibility(View.GONE);
            return;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (32 * density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(Math.max(1, (int) density), border);
        View circleView = new View(getContext());
        circleView.setBackground(circle);
        widgetFrame.addView(circleView, new ViewGroup.LayoutParams(size, size));
        widgetFrame.setVisibility(View.VISIBLE);
    }
}
