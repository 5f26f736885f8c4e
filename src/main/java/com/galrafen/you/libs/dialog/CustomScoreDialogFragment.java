/*
 * Builds a title-less dialog from dialog_server_popup and puts data into tv_content only when it
 * is non-empty. It wires tv_confirm to log the click and then dismiss. The four values are set
 * only by the argument constructor; with the no-argument constructor, as on re-creation by the
 * fragment manager, all stay null.
 */
package com.galrafen.you.libs.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sparkly.passionwaves.R;

import app.util.EventLogger;

/**
 * A server popup of a type other than normal, custom or reward: its content (if any) with an OK
 * button. Tapping OK logs tumbsup_click with the popup's event and type, then closes it.
 */
public class CustomScoreDialogFragment extends DialogFragment {
    Context context;
    String type;
    String event;
    String data;

    public CustomScoreDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public CustomScoreDialogFragment(Context context, String type, String event, String data) {
        this.context = context;
        this.type = type;
        this.event = event;
        this.data = data;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // Must come before setContentView, since the platform rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(requireActivity(), R.layout.dialog_server_popup, null);
        dialog.setContentView(view);
        TextView content = view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(data)) {
            content.setText(data);
        }
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // String.valueOf turns a null event or type into the text "null" instead of throwing.
            EventLogger.Companion.trackEvent(requireContext(), "tumbsup_click", "event", String.valueOf(event), "tumbsup_type", String.valueOf(type));
            // Allowing state loss lets the dismiss go through even after the activity has saved
            // its state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        });
        return dialog;
    }
}
