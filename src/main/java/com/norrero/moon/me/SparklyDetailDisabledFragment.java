/*
 * Builds the reason dialog by hand. The vip note shows only for vipStatus 1, and Continue stays
 * disabled until a row is tapped. Each tap marks only that row as selected and remembers its text.
 * Continue closes the dialog and then hands that text to the listener; Cancel closes it without
 * calling the listener.
 */
package com.norrero.moon.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sparkly.passionwaves.R;

/**
 * Delete account, the reason: one reason is picked from the list and handed on with
 * Continue. A premium member (vipStatus 1) is told the benefits end with the account.
 */
public class SparklyDetailDisabledFragment extends DialogFragment {
    private static final int[] REASONS = {R.id.tv_reason_found, R.id.tv_reason_no_matches,
            R.id.tv_reason_break, R.id.tv_reason_privacy, R.id.tv_reason_other};
    private Activity activity;
    private int vipStatus;
    private SparklySwitch listener;
    private String reason;

    /** Told the reason chosen. */
    public interface SparklySwitch {
        void onReason(String reason);
    }

    /**
     * Used when Android re-creates the dialog; listener then stays null and vipStatus 0, so
     * Continue only closes it.
     */
    public SparklyDetailDisabledFragment() {
    }

    @SuppressLint("ValidFragment")
    public SparklyDetailDisabledFragment(Activity activity, int vipStatus, SparklySwitch listener) {
        this.activity = activity;
        this.vipStatus = vipStatus;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(View.inflate(getActivity(), R.layout.dialog_delete_reason, null));
        dialog.findViewById(R.id.tv_vip_note).setVisibility(vipStatus == 1 ? View.VISIBLE : View.GONE);
        TextView next = dialog.findViewById(R.id.tv_next);
        // Disabled until a reason row is tapped, so reason is always set by the time Continue can
        // be pressed.
        next.setEnabled(false);
        for (int id : REASONS) {
            TextView row = dialog.findViewById(id);
            row.setOnClickListener(v -> {
                for (int other : REASONS) {
                    dialog.findViewById(other).setSelected(other == id);
                }
                // The reason passed on is the row's displayed text, so it follows the strings of
                // the current language.
                reason = row.getText().toString();
                next.setEnabled(true);
            });
        }
        next.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReason(reason);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return dialog;
    }
}
