/*
 * Reports connectivity as a fixed text, based on the system's ConnectivityManager and its
 * currently active network.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** "network disconnect" when no network is connected, else "network connected". */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? "network connected" : "network disconnect";
    }
}
