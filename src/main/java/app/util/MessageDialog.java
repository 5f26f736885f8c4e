package app.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A short message with one OK button. The type picks the icon: 0 information, 1 done, 2 a
 * problem. It is built by the constructor and shown by show().
 */
public class MessageDialog {
    private final AlertDialog dialog;

    public MessageDialog(Context context, String message, int type) {
        int icon = type == 2 ? android.R.drawable.ic_dialog_alert
                : type == 1 ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_dialog_info;
        dialog = new AlertDialog.Builder(context).setIcon(icon).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    public void show() {
        dialog.show();
    }
}
