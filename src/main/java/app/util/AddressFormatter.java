package app.util;

import android.content.Context;

import java.util.Locale;

/** Formats the last part of an address ("city, state, country"), which is shown appended. */
public class AddressFormatter {

    /**
     * ", " and the region: a two-letter country code becomes the country's name in the app's
     * language ("US" gives ", United States"); any other text is kept as it is.
     */
    public static String formatRegion(Context context, String region) {
        if (region == null || region.isEmpty()) {
            return "";
        }
        if (region.length() == 2 && Character.isLetter(region.charAt(0)) && Character.isLetter(region.charAt(1))) {
            Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
            String name = new Locale("", region.toUpperCase(Locale.ROOT)).getDisplayCountry(locale);
            if (!name.isEmpty() && !name.equalsIgnoreCase(region)) {
                return ", " + name;
            }
        }
        return ", " + region;
    }
}
