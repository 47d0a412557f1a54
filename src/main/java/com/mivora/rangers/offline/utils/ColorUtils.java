package com.mivora.rangers.offline.utils;

import android.graphics.Color;

/**
 * Colour helpers for the list rows.
 */
public class ColorUtils {

    /**
     * A readable text colour on the given background colour: black on light colours, white on dark
     * ones (by perceived brightness).
     */
    public static int getTextColor(int backgroundColor) {
        double brightness = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255;
        return brightness > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
