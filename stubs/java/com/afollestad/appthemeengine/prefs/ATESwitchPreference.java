// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.prefs.ATESwitchPreference: a SwitchPreference
// whose switch takes the accent colour of its activity's ATE key (usable from preference XML).
package com.afollestad.appthemeengine.prefs;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.appthemeengine.ATE;

public class ATESwitchPreference extends SwitchPreference {

    public ATESwitchPreference(Context context) {
        super(context);
    }

    public ATESwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATESwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ATE.apply(view, ATE.keyOf(getContext()));
    }
}
