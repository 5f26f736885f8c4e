/*
 * Shows the bound number in a full-width dialog at the bottom of the screen. Both buttons close it
 * and then report 1 or 0 through select; a tap outside closes it without reporting anything.
 */
package com.norrero.moon.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sparkly.passionwaves.R;

/**
 * Bottom sheet of my account's phone row when a phone is bound: shows the number and offers to
 * change it (option 1) or to cancel (option 0).
 */
public class SparklyRongLayoutFragment extends DialogFragment {
    private String number;
    private SparklySwitch listener;

    /** Told which option was tapped: 1 change the phone number, 0 cancel. */
    public interface SparklySwitch {
        void onSelected(int position);
    }

    /**
     * Used when Android re-creates the sheet; number and listener are then null, so no number
     * shows and the buttons only close it.
     */
    public SparklyRongLayoutFragment() {
    }

    @SuppressLint("ValidFragment")
    public SparklyRongLayoutFragment(String number, SparklySwitch listener) {
        this.number = number;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(View.inflate(getActivity(), R.layout.dialog_phone_options, null));
        dialog.setCanceledOnTouchOutside(true);
        // The window attributes are changed after setContentView and written back with
        // setAttributes, which pins the sheet to the bottom at full width.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        ((TextView) dialog.findViewById(R.id.tv_phone_number)).setText(number);
        dialog.findViewById(R.id.tv_change_phone).setOnClickListener(v -> select(1));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> select(0));
        return dialog;
    }

    /**
     * Dismisses before notifying, so the listener runs with the sheet already closed; with a null
     * listener the tap only closes it.
     */
    private void select(int position) {
        dismiss();
        if (listener != null) {
            listener.onSelected(position);
        }
    }
}
