package util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app show notifications. */
public class NotificationUtils {
    public static boolean isEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
