/*
 * Renders a private image message (SparklyScaleFactory content) driven by a "state" value in the
 * message expansion: "2" shows the image with a countdown to the expiry in "times", "3" shows an
 * expired panel, and any other or missing state, including "1", shows a blurred, shaded preview.
 * In state "2", binding starts a per-message countdown in CountDownManager, and its finish writes
 * state "3" through RongCoreClient.updateMessageExpansion. A receiver's tap on state "1" calls the
 * unlock endpoint, stores state "2", "times" and "realimageurl", and opens the full-screen viewer.
 * A sender's tap only fetches the URL and shows it. Expansion writes post an ExpansionUpdateEvent
 * with the message UId on success, and the unlock write also posts it on error.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;

import io.rong.imkit.R;
import io.rong.imkit.SparklyScaleFactory;
import io.rong.imkit.event.ExpansionUpdateEvent;
import io.rong.imkit.feature.resend.SparklyBintraySuffix;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.OneTimePaymentDialog;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import callback.DialogClickCallback;
import callback.DialogPayCallback;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.CountDownManager;
import app.util.CurrencyUtil;
import app.util.ImageLoader2;
import app.util.LoadingDialogHelper;
import app.util.MessageDialog;
import app.util.MmkvStore;
import app.util.TimeUtils;
import app.util.ToastUtils;

@Instrumented
public class SparklyMember extends SparklyBoost<SparklyScaleFactory> {
    /**
     * Hides the default bubble and read-state indicator; the item layout carries its own read
     * icon.
     */
    public SparklyMember() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyScaleFactory;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_medium_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Chooses the layout from the expansion "state". The holder and message are final because the
     * countdown and update callbacks capture them.
     */
    @Override
    protected void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, SparklyScaleFactory content, final SparklyFriendMedium message, int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        SparklyAssetsView imageView = holder.getView(R.id.rc_shape_image);
        ImageView readImageView = holder.getView(R.id.rc_read_text);
        ImageView eye_img = holder.getView(R.id.iv_msg_eye);
        SparklyAssetsView shadowview = holder.getView(R.id.shadowview);
        TextView tv_time = holder.getView(R.id.tv_time);
        LinearLayout ll_over = holder.getView(R.id.ll_over);
        RelativeLayout rl_pic = holder.getView(R.id.rl_pic);
        LinearLayout ll_private_time = holder.getView(R.id.ll_private_time);
        boolean isSendBox = message.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        // A message whose local state is 1 is registered by its message id with
        // SparklyBintraySuffix.needResend.
        if (message.getState() != 2 && message.getState() == 1) {
            SparklyBintraySuffix.getInstance().needResend(message.getMessageId());
        }
        // The expired panel's background drawable differs for sent and received messages.
        if (isSendBox) {
            ll_over.setBackgroundResource(R.drawable.sparkly_divider_elative);
        } else {
            ll_over.setBackgroundResource(R.drawable.sparkly_dimples);
        }
        // onCountDownTick and SparklyTintBottom compare this UId tag with their message so that
        // callbacks for a row since rebound to another message are ignored.
        holder.getConvertView().setTag(message.getMessage().getUId());
        // Every state branch needs a remote URI; without one, only the black placeholder below is
        // loaded.
        if (content != null && content.getRemoteUri() != null) {
            if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null &&
                    message.getMessage().getExpansion().get("state").equals("2")) {
                    //时间显示
                shadowview.setVisibility(View.GONE);
                // Prefers the URL stored at unlock time, passed through CurrencyUtil.tokenUrl, and
                // falls back to the content's remote URI.
                if(message.getMessage().getExpansion().get("realimageurl") != null){
                    ImageLoader2.loadViewUrlBlurred(imageView,
                            CurrencyUtil.tokenUrl(message.getMessage().getExpansion().get("realimageurl")), false);
                }else{
                    ImageLoader2.loadViewUrlBlurred(imageView, content.getRemoteUri().toString(), false);
                }
                readImageView.setVisibility(View.GONE);
                eye_img.setVisibility(View.VISIBLE);
                ll_private_time.setVisibility(View.VISIBLE);
                // With "times" present, a countdown runs only while that value is later than
                // TimeUtils.currentTimeSeconds(). The length passed to start is the difference:
                // times 5000 and now 4100 give 900.
                if(message.getMessage().getExpansion().get("times") != null){
                    if(Long.valueOf(message.getMessage().getExpansion().get("times")) > Long.valueOf(TimeUtils.currentTimeSeconds())){
                        ll_private_time.setVisibility(View.VISIBLE);
                        Long times = Long.valueOf(message.getMessage().getExpansion().get("times"));
                        // Cancels any countdown already registered for this message id before
                        // starting a new one, and blanks the label until the first tick.
                        CountDownManager.instance.cancel(message.getMessageId());
                        Log.e("messageId ---> ",message.getMessageId() + " ");
                        tv_time.setText("");
                        CountDownManager.instance.start(message.getMessageId(), times - Long.valueOf(TimeUtils.currentTimeSeconds()), new CountDownManager.CountDownListener() {
                            @Override
                            public void onCountDownTick(int position, long countDownTime) {
                                // Drops the tick when the row's tag no longer matches this
                                // message's UId, so a recycled row never shows another message's
                                // timer.
                                if (!String.valueOf(holder.getConvertView().getTag()).equals(String.valueOf(message.getMessage().getUId()))) {
                                    return;
                                }
                                // The shown value is capped at 3600, so 5000 remaining is
                                // formatted as 3600. A negative value blanks the label.
                                if(countDownTime > 60*60){
                                    countDownTime = 60*60;
                                }
                                if(countDownTime < 0){
                                    tv_time.setText("");
                                }else{
                                    String minSecond = TimeUtils.formatDuration(countDownTime);
                                    Log.e("messageId --->minSecond:  ",message.getMessageId() + "  --  " + minSecond);
                                    tv_time.setText(minSecond);
                                }
                            }

                            @Override
                            public void onCountDownFinish(int position) {
                                Log.e("messageId ---> Finish  ",message.getMessageId() + " ");
                                HashMap<String, String> expansion = new HashMap<>();
                                expansion.put("state", "3");
                                RongCoreClient.getInstance().updateMessageExpansion(expansion,""+ message.getMessage().getUId(), new IRongCoreCallback.OperationCallback(){
                                    @Override
                                    public void onSuccess() {
                                        EventBus.getDefault().post(new ExpansionUpdateEvent(""+ message.getMessage().getUId()));
                                        message.getMessage().setExpansion(expansion);
                                    }

                                    @Override
                                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {

                                    }
                                });
                            }
                        });
                    }else{
                        // An expiry that has already passed skips the countdown and writes state
                        // "3" at once, handled the same way as the timer's finish.
                        CountDownManager.instance.cancel(message.getMessageId());
                        HashMap<String, String> expansion = new HashMap<>();
                        expansion.put("state", "3");
                        RongCoreClient.getInstance().updateMessageExpansion(expansion,""+ message.getMessage().getUId(), new IRongCoreCallback.OperationCallback(){
                            @Override
                            public void onSuccess() {
                                EventBus.getDefault().post(new ExpansionUpdateEvent(""+ message.getMessage().getUId()));
                                message.getMessage().setExpansion(expansion);
                            }

                            @Override
                            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {

                            }
                        });
                    }
                }else{
                    // A state "2" message without "times" is also written to state "3".
                    CountDownManager.instance.cancel(message.getMessageId());
                    HashMap<String, String> expansion = new HashMap<>();
                    expansion.put("state", "3");
                    RongCoreClient.getInstance().updateMessageExpansion(expansion,""+ message.getMessage().getUId(), new IRongCoreCallback.OperationCallback(){
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new ExpansionUpdateEvent(""+ message.getMessage().getUId()));
                            message.getMessage().setExpansion(expansion);
                        }

                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode errorCode) {

                        }
                    });
                }

                // State "2" shows the picture area and hides the expired panel.
                rl_pic.setVisibility(View.VISIBLE);
                ll_over.setVisibility(View.GONE);
            }else if(message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null &&
                    message.getMessage().getExpansion().get("state").equals("3")){
                // Expired: cancels any countdown for this id and shows only the expired panel.
                CountDownManager.instance.cancel(message.getMessageId());
                rl_pic.setVisibility(View.GONE);
                ll_over.setVisibility(View.VISIBLE);
                shadowview.setVisibility(View.GONE);
            }else{
                // Any other state: shaded overlay, image loaded with the flag true, and the read
                // icon shown instead of the eye and timer.
                shadowview.setVisibility(View.VISIBLE);
                ImageLoader2.loadViewUrlBlurred(imageView, content.getRemoteUri().toString(), true);
                readImageView.setVisibility(View.VISIBLE);
                eye_img.setVisibility(View.GONE);
                ll_private_time.setVisibility(View.GONE);
                rl_pic.setVisibility(View.VISIBLE);
                ll_over.setVisibility(View.GONE);
            }
        } else {
            // Only a black colour resource is loaded here, and no visibility is changed.
            ImageLoader2.loadResourceBlurred(imageView, R.color.black47, true);
        }
        // The read icon's drawable depends on direction and is set on every bind, whichever branch
        // ran.
        if (isSendBox) {
            readImageView.setImageResource(R.drawable.otherpack_themes);
        } else {
            readImageView.setImageResource(R.drawable.state_loading);
        }
    }

    /**
     * Receiver-side unlock: shows a loading dialog, PUTs the message UId to v2/messages/unlock,
     * and dismisses the dialog on error, success and failure alike. Success opens the viewer and,
     * when the local state is "1", stores the unlocked fields. Failure codes 30100 and 30200 lead
     * to payment dialogs.
     */
    private void compressionMeiRatingNuanCompressingRegression(ViewHolder holder, SparklyFriendMedium message){
        LoadingDialogHelper.showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("message_id",message.getMessage().getUId());
        ApiClient.putNormalRequest("v2/messages/unlock", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogHelper.dismiss();
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject d, String msg) {
                super.onSuccess(d, msg);
                LoadingDialogHelper.dismiss();
                String private_url = d.getString("private_url");
                // expired_timestamp arrives as a string and becomes the "times" value that binding
                // compares with the current time; a missing or non-numeric value makes parseLong
                // throw.
                long expired_timestamp = Long.parseLong(d.getString("expired_timestamp"));
                // The viewer opens before the expansion write, so the image shows whether or not
                // the write succeeds.
                showDialogTemporaryOverlaysDocument(private_url);
                // Only a state "1" message is moved to "2", so unlocking again does not reset a
                // stored expiry.
                if(((String) message.getExpansion().get("state")).equals("1")){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("state", "2");
                    map.put("times", ""+expired_timestamp);
                    map.put("realimageurl", private_url);
                    RongCoreClient.getInstance().updateMessageExpansion(map, message.getMessage().getUId(), new IRongCoreCallback.OperationCallback(){
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new ExpansionUpdateEvent(""+ message.getMessage().getUId()));
                            message.getMessage().setExpansion(map);
                        }

                        // Even when the remote write fails, the local expansion is set and the
                        // event posted, so the row rebinds as unlocked.
                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                            LoadingDialogHelper.dismiss();
                            message.getMessage().setExpansion(map);
                            EventBus.getDefault().post(new ExpansionUpdateEvent(""+ message.getMessage().getUId()));
                        }
                    });
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogHelper.dismiss();
                switch (code){
                    // 30100 opens the premium dialog for "chat/unlock_photo" with the sender's
                    // user id; its pay-success callback does nothing here.
                    case 30100:
                        SparklyActiviy.openPremiumDialog((Activity) holder.getContext(), "chat/unlock_photo" , 3, new SparklyActiviy.SparklyNumbersService() {
                            @Override
                            public void onPaySuccess() {
                            }
                        }, null, message.getSenderUserId());
                        break;
                    // 30200 offers a one-time payment. Paying re-runs this same unlock request,
                    // and the two dialog buttons open the privacy and terms pages, using URLs
                    // stored in MmkvStore with string resources as fallback.
                    case 30200:
                        OneTimePaymentDialog oneTimePaySendTimeDialog = new OneTimePaymentDialog((Activity) holder.getContext(), "chat/unlock_photo", 1, message.getSenderUserId());
                        oneTimePaySendTimeDialog.show();
                        oneTimePaySendTimeDialog.setDialogPayCallBack(new DialogPayCallback() {
                            @Override
                            public void onPaySuccess() {
                                compressionMeiRatingNuanCompressingRegression(holder, message);
                            }
                        });
                        oneTimePaySendTimeDialog.setDialogClickCallBack(new DialogClickCallback() {
                            @Override
                            public void onLeftBack() {
                                ARouter.getInstance().build("/main/web_activity").withString("url", MmkvStore.getInstance().getString("privacy_url", AppUtils.getStringRes(R.string.url_pravicy))).navigation();
                            }

                            public void onRightBack() {
                                ARouter.getInstance().build("/main/web_activity").withString("url", MmkvStore.getInstance().getString("terms_url", AppUtils.getStringRes(R.string.url_agreement))).navigation();
                            }
                        });
                        break;
                    // Any other code shows the server message as a toast.
                    default:
                        ToastUtils.showToast(msg);
                        break;
                }

            }
        },map);
    }

    /**
     * Opens the full-screen image route with a one-item list. The URL goes through
     * CurrencyUtil.tokenUrl and is marked "image", and the list is serialized to JSON with Gson
     * for the "urls" extra; position 0 and goneSend true are passed with it.
     */
    private void showDialogTemporaryOverlaysDocument(String imge_url){
        List<SparklyParametersBean> urls = new ArrayList<>();
        SparklyParametersBean sparklyParametersBean = new SparklyParametersBean();
        sparklyParametersBean.setPreview_url( CurrencyUtil.tokenUrl(imge_url));
        sparklyParametersBean.setMedia_type("image");
        urls.add(sparklyParametersBean);
        ARouter.getInstance().build("/me/bigimage_activity")
                .withBoolean("comeFromMessage", true)
                .withInt("currentPosition", 0)
                .withBoolean("goneSend", true)
                .withString("urls", GsonInstrumentation.toJson(new Gson(), urls)).navigation();
    }

    @Override
    public Spannable getSummarySpannable(Context context, SparklyScaleFactory content) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_burn));
    }

    /**
     * Acts only when a state exists and is not "3", the UId is non-empty and ClickGuard reports no
     * fast click. It returns true in every case, so the tap is always consumed.
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, SparklyScaleFactory content, SparklyFriendMedium message, int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        boolean isSendBox = message.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null
                && !message.getMessage().getExpansion().get("state").equals("3")) {
            if (message.getMessage().getUId() != null && !message.getMessage().getUId().isEmpty()) {
                if (!ClickGuard.isFastClick()){

                    // Sender path: fetches the private URL from the same endpoint and only shows
                    // it, leaving the expansion untouched. Failures show the server message in a
                    // MessageDialog.
                    if (isSendBox){
                        LoadingDialogHelper.showLoading();
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("message_id",message.getMessage().getUId());
                        ApiClient.putNormalRequest("v2/messages/unlock", new DefaultApiObserver<JSONObject>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LoadingDialogHelper.dismiss();
                            }

                            @Override
                            protected void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                                MessageDialog messageDialog = new MessageDialog(holder.getContext(),msg, 2);
                                messageDialog.show();
                                LoadingDialogHelper.dismiss();
                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            protected void onSuccess(JSONObject d, String msg) {
                                String private_url = d.getString("private_url");
                                super.onSuccess(d, msg);
                                showDialogTemporaryOverlaysDocument(private_url);
                                LoadingDialogHelper.dismiss();
                            }
                        },map);
                    }else{
                        // Receiver path: "1" runs the unlock flow, and "2" reopens the stored
                        // realimageurl without a request.
                        if(message.getExpansion() != null&&((String) message.getExpansion().get("state")).equals("1")){
                            //点击解密
                            compressionMeiRatingNuanCompressingRegression(holder, message);
                        }else if(message.getExpansion() != null&&((String) message.getExpansion().get("state")).equals("2")) {
                            showDialogTemporaryOverlaysDocument((String) message.getMessage().getExpansion().get("realimageurl"));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Destruct-countdown listener that writes the remaining time into the message model only while
     * the row still shows that message. Holding the holder through a WeakReference lets a
     * discarded row be collected while the timer runs.
     */
    private static class SparklyTintBottom implements RongIMClient.DestructCountDownTimerListener {

        private final WeakReference<ViewHolder> holderRef;
        private final SparklyFriendMedium message;

        public SparklyTintBottom(ViewHolder holder, SparklyFriendMedium message) {
            holderRef = new WeakReference<>(holder);
            this.message = message;
        }

        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            if (message.getMessage().getUId().equals(messageId)) {
                ViewHolder holder = holderRef.get();
                if (holder != null && messageId.equals(holder.getConvertView().getTag()) ) {
                    // Math.max keeps the stored value at least "1" while ticking, so 0 ms is
                    // stored as "1" and only onStop sets it to null.
                    String destructTimeString = String.valueOf(Math.max(millisUntilFinished, 1));
                    message.setDestructTime(destructTimeString);
                }
            }
        }

        @Override
        public void onStop(String messageId) {
            if (message.getMessage().getUId().equals(messageId)) {
                ViewHolder holder = holderRef.get();
                if (holder != null && messageId.equals(holder.getConvertView().getTag())) {
                    message.setDestructTime(null);
                }
            }
        }
    }
}
