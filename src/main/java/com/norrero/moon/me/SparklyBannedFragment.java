/*
 * Shows a bottom sheet with four text options and reports the chosen option through the public
 * SparklySwitch listener. onCreateDialog inflates the layout and sets this fragment as the click
 * handler on all four views. onClick maps the view id to a position and always dismisses
 * afterwards.
 */
package com.norrero.moon.me;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;

import io.rong.imkit.R;

@Instrumented
public class SparklyBannedFragment extends DialogFragment implements View.OnClickListener, TraceFieldInterface {

    private Dialog dialog;
    private TextView option1View;
    private TextView option2View;
    private TextView option3View;
    private TextView option4View;
    /**
     * The caller must set this before a tap on any of the first three options, because onClick
     * calls it without a null check.
     */
    public SparklySwitch listener;

    public interface SparklySwitch {
        void onOptionSelected(int position);
    }

    @Override
    public void onClick(View view) {

        // tv_1 to tv_3 report positions 1 to 3; tv_4 falls to the default branch and only
        // dismisses, without calling the listener.
        switch (view.getId()) {
            case R.id.tv_1:
                listener.onOptionSelected(1);
                break;
            case R.id.tv_2:
                listener.onOptionSelected(2);
                break;
            case R.id.tv_3:
                listener.onOptionSelected(3);
                break;
            default:
                break;

        }

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), com.sparkly.passionwaves.R.layout.sparkly_eyes, null);
        dialog.setContentView(view);
        // Unlike the profile dialog, this one closes when the user taps outside, and no option is
        // reported then.
        dialog.setCanceledOnTouchOutside(true);

        // Bottom-anchored and full width, with the background dimmed by half.
        dialog.getWindow().getAttributes().windowAnimations = R.style.helpPhotobox;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        option1View = (TextView) view.findViewById(R.id.tv_1);
        option2View = (TextView) view.findViewById(R.id.tv_2);
        option3View = (TextView) view.findViewById(R.id.tv_3);
        option4View = (TextView) view.findViewById(R.id.tv_4);

        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);

        return dialog;
    }
}
