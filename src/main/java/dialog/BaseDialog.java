/*
 * Shows a view built elsewhere as a dialog that fills the screen. The constructor only keeps the
 * view. onCreate, which runs on the first show or create, sets the view as content and stretches
 * the window. getView returns that same view.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.sparkly.passionwaves.R;

/**
 * A full-screen dialog around a content view that the subclass inflated before construction.
 */
public class BaseDialog extends android.app.Dialog {
    private final View view;

    public BaseDialog(@NonNull Context context, View view) {
        super(context, R.style.dialog_full_screen);
        this.view = view;
    }

    public View getView() {
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        // getWindow may return null, so the full-screen size is set only when a window exists.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
