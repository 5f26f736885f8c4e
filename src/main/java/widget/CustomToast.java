/*
 * Wraps a platform Toast so callers pass an int flag: 1 maps to LENGTH_LONG and every other value,
 * not only 0, maps to LENGTH_SHORT.
 */
package widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast. Duration flag 1 shows it long, 0 short.
 */
public class CustomToast {
    private final Toast toast;

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomToast makeText(Context context, String message, int duration) {
        return new CustomToast(Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
