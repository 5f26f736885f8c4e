/*
 * Shows a CustomToast on the current activity's application context, only while that activity
 * exists and is neither destroyed nor finishing; any exception, including one from a missing
 * provider, is swallowed.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import widget.CustomToast;

public class ToastUtils {

    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        showToastWithDuration(message, -1);
    }

    private static void showToastWithDuration(String message, int y) {
        try {
            Activity context = ActivityHolder.getActivityProvider().getActivity();
            if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                // Values other than 0 and 1 are replaced by length: a 61-character message gets 1,
                // a 60-character one gets 0.
                if (y != 1 && y != 0) {
                    if (message.length() > 60) {
                        y = 1;
                    } else {
                        y = 0;
                    }
                }
                CustomToast toast = CustomToast.makeText(context.getApplicationContext(), message, y);
                toast.show();
            }

        } catch (Exception e) {
        }
    }
}
