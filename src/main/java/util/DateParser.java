package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server writes them ("1995-03-07", or unpadded "1995-3-7"). */
public class DateParser {
    /** The day, or null when the text is not such a date. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
