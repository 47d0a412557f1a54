// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.views.ATECheckBox: a CheckBox tinted with the accent
// colour of its activity's ATE key (usable from XML layouts).
package com.afollestad.appthemeengine.views;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.afollestad.appthemeengine.ATE;

public class ATECheckBox extends AppCompatCheckBox {

    public ATECheckBox(Context context) {
        super(context);
        init(context);
    }

    public ATECheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ATECheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ATE.apply(this, ATE.keyOf(context));
    }
}
