/*
 * Builds and runs the delete-account confirmation dialog. Its four fields are set only by the
 * four-argument constructor. onCreateDialog and deleteAccount read them later. onCreateDialog
 * wires Back and Delete. deleteAccount sends the reason and, from the server's answer, either
 * closes the dialog or leaves it open and shows the message.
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

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.sparkly.passionwaves.R;

import java.util.HashMap;
import java.util.Map;

import app.util.LoadingDialogHelper;
import app.util.MessageDialog;

/**
 * Delete account, the confirmation: Delete asks the server to delete the account with the
 * reason chosen before (DELETE v1/me), and once it has, the caller signs out (onConfirm). Back
 * returns to the reasons (onBack). A premium member (vipStatus 1) is told the premium time is lost.
 */
public class SparklyRoundedPortraitFragment extends DialogFragment {
    private Activity activity;
    private int vipStatus;
    private String reason;
    private SparklySwitch listener;

    public interface SparklySwitch {
        void onBack();

        void onConfirm();
    }

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. In that case
     * activity, reason and listener stay null and vipStatus stays 0, so the premium note is hidden
     * and both listener calls are skipped.
     */
    public SparklyRoundedPortraitFragment() {
    }

    /**
     * Lint warns against fragments with non-default constructors; this annotation silences that
     * warning for the constructor that carries the state.
     */
    @SuppressLint("ValidFragment")
    public SparklyRoundedPortraitFragment(Activity activity, int vipStatus, String reason, SparklySwitch listener) {
        this.activity = activity;
        this.vipStatus = vipStatus;
        this.reason = reason;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(View.inflate(getActivity(), R.layout.dialog_delete_confirm, null));
        // Only the exact value 1 shows the note; 0, 2 or any other status hides it.
        dialog.findViewById(R.id.tv_vip_note).setVisibility(vipStatus == 1 ? View.VISIBLE : View.GONE);
        // The dialog is dismissed before onBack runs, so the reasons screen the listener reopens
        // is not stacked under this one.
        dialog.findViewById(R.id.tv_back).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onBack();
            }
        });
        dialog.findViewById(R.id.tv_delete).setOnClickListener(v -> deleteAccount());
        return dialog;
    }

    private void deleteAccount() {
        // The loading indicator stays up until the request answers; both callbacks below dismiss
        // it.
        LoadingDialogHelper.showLoadingFor(activity);
        Map<String, Object> params = new HashMap<>();
        // The reason travels as the request's parameters; a null reason is put into the map as it
        // is.
        params.put("reason", reason);
        ApiClient.delete("v1/me", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                LoadingDialogHelper.dismiss();
                // A plain dismiss() would throw if the host had already saved its state when the
                // reply arrived; this variant closes the dialog anyway.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogHelper.dismiss();
                // The dialog stays open on failure, so the user can read the server's message and
                // press Delete again.
                new MessageDialog(activity, msg, 2).show();
            }
        }, params);
    }
}
