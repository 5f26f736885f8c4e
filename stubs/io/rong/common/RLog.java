// Stand-in for RongCloud IM's io.rong.common.RLog (not served here): the SDK's log helper, which
// writes to android.util.Log under an "RC:" tag prefix.
package io.rong.common;

import android.util.Log;

public final class RLog {
    private RLog() {
    }

    public static void d(String tag, String msg) {
        Log.d("RC:" + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e("RC:" + tag, String.valueOf(msg));
    }
}
