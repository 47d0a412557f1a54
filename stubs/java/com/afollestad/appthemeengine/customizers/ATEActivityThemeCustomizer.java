// Stand-in for the App Theme Engine's com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer: an
// ATEActivity implementing it chooses its own theme.
package com.afollestad.appthemeengine.customizers;

import android.support.annotation.StyleRes;

public interface ATEActivityThemeCustomizer {

    @StyleRes
    int getActivityTheme();
}
