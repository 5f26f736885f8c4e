/*
 * Bottom-anchored action sheet about another user with up to four actions: open their profile,
 * unmatch after a confirmation, open the report screen, and block or unblock. Labels, user id,
 * status callback and context come from the seven-argument constructor, and each click runs its
 * action and then dismisses the sheet. Network actions report success through
 * SparklySwitch.toStatus with a localized status string, and unmatch and block also post a
 * ProfileChangedEvent on the default EventBus. Failures show the error text in a MessageDialog.
 */
package com.galrafen.you.libs.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.MessageDialog;

import com.alibaba.fastjson.JSONObject;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

import com.sparkly.passionwaves.R;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import events.ProfileChangedEvent;

@Instrumented
public class SparklyPushFragment extends DialogFragment implements View.OnClickListener, TraceFieldInterface {

    /**
     * Button texts. A null label keeps the layout's own text, and an empty first or second label
     * hides that row.
     */
    String firstLabel;
    String secondLabel;
    String thirdLabel;
    String fourthLabel;

    /**
     * Target user id. When null, profile, report, block and unblock do nothing.
     */
    String userId;
    public SparklySwitch statusListener;
    private TextView profileButton;
    private TextView moreButton;
    private TextView reportButton;
    private TextView blockButton;
    private TextView cancelButton;
    private Dialog dialog;
    private View firstRow;
    private View secondRow;
    /**
     * Context from the constructor. The API callbacks and the confirmation dialog use it rather
     * than the fragment's own.
     */
    Context context;


    /**
     * Leaves every field null; labels, listener and context are set only by the seven-argument
     * constructor.
     */
    public SparklyPushFragment() {
    }

    @SuppressLint("ValidFragment")
    public SparklyPushFragment(Context context, SparklySwitch listener, String id, String firstLabel, String secondLabel, String thirdLabel, String fourthLabel) {
        this.statusListener = listener;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.userId = id;
        this.context = context;
    }

    private void unmatch() {
        // Sends userId under the key "id". On success it reports the unmatched status and posts
        // ProfileChangedEvent.
        ApiClient.post("v1/unmatchings", new DefaultApiObserver<JSONObject>() {
            protected void onSuccess(JSONObject object, String data) {
                super.onSuccess(object, data);
                statusListener.toStatus(context.getString(R.string.status_unmatched));
                EventBus.getDefault().post(new ProfileChangedEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                new MessageDialog(context, e.toString(), 2).show();
            }
        }, "id", userId);
    }

    private void unblock() {
        if (userId == null) {
            return;
        }
        // Deletes by putting the id in the path. Unlike block and unmatch, success posts no
        // ProfileChangedEvent.
        ApiClient.delete("v1/blockings/" + userId, new DefaultApiObserver<JSONObject>() {
            protected void onSuccess(JSONObject object, String data) {
                super.onSuccess(object, data);
                new MessageDialog(context, "delete blacklist success", 2).show();
                statusListener.toStatus(context.getString(R.string.status_unblocked));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                new MessageDialog(context, e.toString(), 2).show();
            }
        });
    }


    private void block() {
        if (userId == null) {
            return;
        }

        ApiClient.post("v1/blockings", new DefaultApiObserver<JSONObject>() {
            protected void onSuccess(JSONObject object, String data) {
                super.onSuccess(object, data);
                new MessageDialog(context, context.getString(R.string.block_success), 1).show();
                // The status reported after blocking is the action_block string itself.
                statusListener.toStatus(context.getString(R.string.action_block));
                EventBus.getDefault().post(new ProfileChangedEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                new MessageDialog(context, e.toString(), 2).show();
            }
        }, "id", userId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action_first) {
            if (userId != null) {
                ARouter.getInstance().build("/match/userdetail_activity").withString("uid", userId).navigation();
            }
        } else if (v.getId() == R.id.tv_action_second) {
            // The sheet is dismissed right after this confirmation appears. Only the right-hand
            // callback unmatches; the left one does nothing.
            SparklyActiviy.showSingleActionDialog(((Activity) context), false, new SparklyActiviy.SparklySpinnerEmoji() {
                @Override
                public void onRightBack() {
                    unmatch();
                }

                @Override
                public void onLeftBack() {

                }
            });
        } else if (v.getId() == R.id.tv_action_third) {
            if (userId != null) {
                ARouter.getInstance().build("/me/reportchoose_activity").withString("uid", userId).navigation();
            }
        } else if (v.getId() == R.id.tv_action_fourth) {
            // Blocks only when the label equals the localized action_block string. Any other
            // label, including null, unblocks.
            if (fourthLabel != null && fourthLabel.equals(getContext().getString(R.string.action_block))) {
                block();
            } else {
                unblock();
            }
        }
        // Runs for every button, including cancel, which has no branch of its own.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is then pinned to the bottom edge at full width, with the content behind it
        // dimmed by 0.5.
        dialog = new Dialog(this.getActivity(), R.style.dialog_theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.push_action_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        secondRow = view.findViewById(R.id.line_second);
        firstRow = view.findViewById(R.id.line_first);
        profileButton = view.findViewById(R.id.tv_action_first);
        moreButton = view.findViewById(R.id.tv_action_second);
        reportButton = view.findViewById(R.id.tv_action_third);
        blockButton = view.findViewById(R.id.tv_action_fourth);
        cancelButton = view.findViewById(R.id.tv_action_cancel);

        profileButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // This code hides only the first two actions, each together with its separator row; the
        // third and fourth are never hidden here.
        if (TextUtils.isEmpty(firstLabel)) {
            firstRow.setVisibility(View.GONE);
            profileButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(secondLabel)) {
            secondRow.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        if (firstLabel != null) {
            profileButton.setText(firstLabel);
        }
        if (secondLabel != null) {
            moreButton.setText(secondLabel);
        }
        if (thirdLabel != null) {
            reportButton.setText(thirdLabel);
        }
        if (fourthLabel != null) {
            blockButton.setText(fourthLabel);
        }

        return dialog;
    }


    /**
     * Receives the localized status text after a successful unmatch, block or unblock.
     */
    public interface SparklySwitch {
        void toStatus(String status);
    }

}
