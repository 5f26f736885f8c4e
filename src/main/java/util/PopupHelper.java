package util;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.sparkly.passionwaves.R;

import app.util.DialogFactory;
import app.util.PreferenceStore;
import event.PopupEvent;

/** Server popups that cannot show now, and the plain ("normal") popup. */
public class PopupHelper {

    /** Keeps the popup (as JSON in "push_need_cm") for the main screen to show later. */
    public static void savePending(PopupEvent event) {
        PreferenceStore.getInstance().putObject("push_need_cm", new Gson().toJson(event));
    }

    /** A "normal" popup: the app's notice with its own text and an OK button. */
    public static void showNormal(Activity activity) {
        AlertDialog dialog = DialogFactory.create(activity, R.layout.dialog_server_popup, true);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> dialog.dismiss());
    }
}
