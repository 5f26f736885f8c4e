package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sparkly.passionwaves.R;

/** The app's loading indicator: a spinner on a transparent, untitled dialog. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
