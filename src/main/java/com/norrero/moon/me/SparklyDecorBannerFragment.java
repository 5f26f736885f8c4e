/*
 * Shows a bottom-anchored, full-width dialog with no title over a half-dimmed screen, using the
 * sparkly_heplcenter layout. Tapping outside the dialog closes it, as does the close image when
 * the layout has one. All setup happens in onCreateDialog, and the class holds no other state or
 * callback.
 */
package com.norrero.moon.me;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;

import io.rong.imkit.R;

@Instrumented
public class SparklyDecorBannerFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Dialog实例
     */
    private Dialog dialog;
    /**
     * 控件
     */
    ImageView closeView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getActivity(), com.sparkly.passionwaves.R.layout.sparkly_heplcenter, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.helpPhotobox;  //设置窗口弹出动画
        Window window = dialog.getWindow();
        //设置弹窗的位置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is pinned to the bottom at full width, and FLAG_DIM_BEHIND below makes the
        // 0.5 dim amount apply.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1f;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        closeView = dialog.findViewById(R.id.iv_close);
        // The close image is optional in the layout, so the click handler is attached only when it
        // is found.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return dialog;
    }
}
