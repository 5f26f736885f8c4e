/*
 * Sends a tagged message to the Android log at debug level.
 */
package app.util;

import android.util.Log;

public class DebugLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
