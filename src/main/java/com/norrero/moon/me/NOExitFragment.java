/*
 * Shows a bottom-anchored dialog that asks the user to complete their profile. onCreateDialog
 * builds the window, logs a show event and wires three buttons. The edit button logs a click,
 * opens the profile editor with the names of the incomplete attributes and dismisses; close and
 * later only dismiss. A listener given to the constructor is forwarded from the dialog's dismiss
 * callback.
 */
package com.norrero.moon.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyLonglashes;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.Collections;

import com.alibaba.android.arouter.launcher.ARouter;

import app.util.EventLogger;

@Instrumented
public class NOExitFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Set in onCreateDialog; the same instance is returned to the framework.
     */
    private Dialog dialog;
    /**
     * Names of the profile fields still missing. This is null after the no-arg constructor, and
     * onCreateDialog then replaces it with an empty array.
     */
    private String[] incompleteAttrs;
    private View.OnClickListener dismissListener;

    private void onEditProfileClick(View v) {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(),"click_profile_popup_complete","page_source","match");
        // The router takes an ArrayList, so the array is copied into one; an empty array yields an
        // empty list.
        ArrayList<String> incompleteAttrsList = new ArrayList<>();
        Collections.addAll(incompleteAttrsList, incompleteAttrs);
        ARouter.getInstance().build("/me/edit_profile_activity")
                .withStringArrayList("incomplete_attrs", incompleteAttrsList)
                .navigation();
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onLaterClick(View v) {
        dismiss();
    }

    /**
     * With this constructor, both fields start null.
     */
    public NOExitFragment() {
    }

    public NOExitFragment(String[] incompleteAttrs, View.OnClickListener listener) {
        super();
        this.incompleteAttrs = incompleteAttrs;
        this.dismissListener = listener;

    }

    public NOExitFragment(String[] incompleteAttrs) {
        super();
        this.incompleteAttrs = incompleteAttrs;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.carouselImplLogin);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View contentView = View.inflate(getActivity(), com.sparkly.passionwaves.R.layout.cvd_matrix, null);
        dialog.setContentView(contentView);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        // The dialog slides in with the helpPhotobox animation, sits at the bottom at full width
        // and dims what lies behind it by half.
        dialog.getWindow().getAttributes().windowAnimations = R.style.helpPhotobox;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // This makes sure onEditProfileClick never passes null to Collections.addAll.
        if(incompleteAttrs == null ) {
             incompleteAttrs = new String[0];
        }

        contentView.findViewById(com.sparkly.passionwaves.R.id.tv_welfare_love_to).setOnClickListener((view) -> onEditProfileClick(view));
        contentView.findViewById(R.id.iv_close).setOnClickListener((view) -> onCloseClick(view));
        contentView.findViewById(com.sparkly.passionwaves.R.id.tv_welfare_later).setOnClickListener((view) -> onLaterClick(view));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is optional, and it receives the content view as the clicked view.
                if (dismissListener != null) {
                    dismissListener.onClick(contentView);
                }
            }
        });

        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(),"complete_profile_popup_show","page_source","match");

        return dialog;
    }
}
