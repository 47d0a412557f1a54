/*
 * Formats epoch-millisecond timestamps, given as strings, through one lazily created instance.
 */
package radio.pps.android.com.radio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    private static DateFormatter instance;

    private DateFormatter() {

    }

    public static DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    /**
     * Builds a formatter per call in the default locale and time zone; a non-numeric time throws
     * NumberFormatException.
     */
    public String formatTimestamp(String time, String pattern) {
        Date timestamp = new Date(Long.valueOf(time));
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(timestamp);
    }
}
