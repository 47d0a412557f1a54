// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.views.ATERadioButton: a RadioButton tinted with the accent
// colour of its activity's ATE key (usable from XML layouts).
package com.afollestad.appthemeengine.views;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.afollestad.appthemeengine.ATE;

public class ATERadioButton extends AppCompatRadioButton {

    public ATERadioButton(Context context) {
        super(context);
        init(context);
    }

    public ATERadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ATERadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ATE.apply(this, ATE.keyOf(context));
    }
}
