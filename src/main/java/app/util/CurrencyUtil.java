/*
 * Small helpers for prices and links: a currency symbol from the stored local price code, the
 * cached login token, a token-carrying link for the app's own server, and first-letter
 * capitalizing. getToken fills AppInfo.token from the preference store when the cache is empty,
 * and tokenUrl relies on it for the value it appends.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galrafen.you.libs.http.SparklySystem;

import core.AppInfo;

public class CurrencyUtil {

    public static String getLocalPriceSymbol() {
        String code = MmkvStore.getInstance().getString("local_price_code", "");
        return symbolForCode(code);
    }

    public static String getPriceSymbol(Context context) {
        return getLocalPriceSymbol();
    }

    /**
     * Unknown codes fall back to US$, as empty ones do; matching ignores case, so "GBP" and "gbp"
     * both give £.
     */
    public static String symbolForCode(String currencyCode) {
        String symbol = "US$";
        if (TextUtils.isEmpty(currencyCode))
            return symbol;
        if (currencyCode.equalsIgnoreCase("cad")) {
            symbol = "CA$";
        } else if (currencyCode.equalsIgnoreCase("usd") || currencyCode.equalsIgnoreCase("usn")) {
            symbol = "US$";
        } else if (currencyCode.equalsIgnoreCase("gbp")) {
            symbol = "£";
        }
        return symbol;
    }

    public static String getToken() {
        // Only an empty cached token triggers a read of the stored one; after that the cached
        // value is returned.
        if (TextUtils.isEmpty(AppInfo.token))
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        return AppInfo.token;
    }

    /**
     * The link with "?token=" and the token added when it is on the app's server; a link to any
     * other host is given as is.
     */
    public static String tokenUrl(String url) {
        String host = Uri.parse(SparklySystem.getInstance().getServer()).getHost();
        // A URL without a host never matches, because equalsIgnoreCase with a null argument
        // returns false.
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost()) ? url + "?token=" + getToken() : url;
    }

    public static String capitalize(String text) {
        String result = text;
        // Only strings longer than one character change, e.g. "hELLO" becomes "Hello"; a
        // one-letter string is returned as it is, not upper-cased.
        if (text.length() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(text.substring(0, 1).toUpperCase());
            builder.append(text.substring(1).toLowerCase());
            result = builder.toString();
        }
        return result;
    }
}
