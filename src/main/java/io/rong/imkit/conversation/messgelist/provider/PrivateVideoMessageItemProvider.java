/*
 * Draws and handles taps on a pay-to-view private video message in the chat list. Binding reads
 * the message's expansion map. A "state" of "2" shows the unlocked preview with a countdown to the
 * "times" expiry, "3" shows the expired panel, and anything else shows a blurred thumbnail.
 * Countdown end and unlock requests write new expansion values through RongCoreClient and post an
 * ExpansionUpdateEvent. Taps on incoming messages call the unlock endpoint, which can route
 * through payment dialogs and retry, while outgoing messages play a local file or fetch the remote
 * URL. The convert view's tag holds the message UId so timer callbacks can tell whether a recycled
 * view still shows their message.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.CountDownManager;
import app.util.CurrencyUtil;
import app.util.ImageLoader2;
import app.util.LoadingDialogHelper;
import app.util.MmkvStore;
import app.util.TimeUtils;
import app.util.ToastUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.R;
import io.rong.imkit.SparklyConfigurationEader;
import io.rong.imkit.event.ExpansionUpdateEvent;
import io.rong.imkit.feature.resend.SparklyBintraySuffix;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.picture.tools.VideoPlayLauncher;
import io.rong.imkit.widget.OneTimePaymentDialog;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import callback.DialogClickCallback;

/**
 * 消息列表 provider
 */
public class PrivateVideoMessageItemProvider extends SparklyBoost<SparklyConfigurationEader> {
    /**
     * Released by closeDis when non-null.
     */
    Disposable mdDisposable;
    /**
     * Hides the base provider's content bubble and read-state indicator for this item type; the
     * item layout supplies its own background and state icon.
     */
    public PrivateVideoMessageItemProvider() {
        super();
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    /**
     * Only SparklyConfigurationEader content is handled here; any other content returns false.
     */
    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof SparklyConfigurationEader) {
            return true;
        }
        return false;
    }


    /**
     * Inflates the private video item layout without attaching it, so the parent only supplies
     * layout params.
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.sparkly_official_defaults_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Every visibility and image is reset from the expansion map on each bind because rows are
     * recycled between messages.
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, final SparklyConfigurationEader content, final SparklyFriendMedium message, int position, List<SparklyFriendMedium> messages, SparklyFlow<SparklyFriendMedium> flow) {
        SparklyAssetsView shapeImageView = holder.getView(R.id.rc_shape_image);
        ImageView iv_msg_state = holder.getView(R.id.rc_read_text);
        ImageView iv_msg_eye = holder.getView(R.id.iv_msg_eye);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_video_time = holder.getView(R.id.tv_video_time);
        LinearLayout ll_over = holder.getView(R.id.ll_over);
        RelativeLayout rl_video=holder.getView(R.id.rl_video);
        LinearLayout ll_private_time=holder.getView(R.id.ll_private_time);
        LinearLayout ll_videotime=holder.getView(R.id.ll_videotime);
        SparklyAssetsView shadowview=holder.getView(R.id.shadowview);
        //  当前消息是不是自己发出去的
        boolean isOutgoing = message.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        // Only a state of 1 registers the message id with SparklyBintraySuffix.needResend; state 2
        // and every other value skip it.
        if (message.getState()!=2) {
            if (message.getState() == 1) {
                SparklyBintraySuffix.getInstance().needResend(message.getMessageId());
            }
        }
        // Sent and received messages get different background drawables on the expired panel.
        if (isOutgoing) {
            ll_over.setBackgroundResource(R.drawable.sparkly_divider_elative);
        } else {
            ll_over.setBackgroundResource(R.drawable.sparkly_dimples);
        }
        // Tagging the recycled view with the message UId lets the countdown callback below drop
        // ticks once this view is rebound to another message.
        holder.getConvertView().setTag(message.getMessage().getUId());
        content.getThumUri();
        // "videotime" is divided by 1000 before formatting, so "65000" passes 65 to
        // formatCountdown; a non-numeric value makes parseLong throw.
        if (message.getMessage().getExpansion()!=null&&message.getMessage().getExpansion().get("videotime")!=null){
            ll_videotime.setVisibility(View.VISIBLE);
            tv_video_time.setText(TimeUtils.formatCountdown(Long.parseLong(message.getMessage().getExpansion().get("videotime"))/1000));
        }else {
            ll_videotime.setVisibility(View.GONE);
        }
        // Without a remote URI only a blurred placeholder is loaded, and the state-dependent
        // visibility below is left as the previous binding set it.
        if (content.getRemoteUri()!=null) {
            // Unlocked case: shows the real preview, eye icon and countdown area, and hides the
            // lock icon and shadow.
            if(message.getMessage().getExpansion()!=null&&  message.getMessage().getExpansion().get("state")!=null&&message.getMessage().getExpansion().get("state").equals("2")){
                shadowview.setVisibility(View.GONE);
                // "realimageurl" is written by requestUnlockVideo after a successful unlock and is
                // passed through CurrencyUtil.tokenUrl. Otherwise the remote URI is loaded with
                // the last flag false, where the locked branch passes true.
                if(message.getMessage().getExpansion().get("realimageurl")!=null) {
                    //加载缩略图
                    ImageLoader2.loadUrl(shapeImageView,  CurrencyUtil.tokenUrl(message.getMessage().getExpansion().get("realimageurl")));
                }else {
                    ImageLoader2.loadUrlAnimated(shapeImageView, content.getRemoteUri().toString(),false);
                }
                iv_msg_state.setVisibility(View.GONE);
                iv_msg_eye.setVisibility(View.VISIBLE);
                ll_private_time.setVisibility(View.VISIBLE);
                // "times" is compared with the current time in seconds, and only an expiry still
                // in the future starts a countdown: times = now + 90 starts a count of 90. A
                // missing or past value goes straight to the expiry update below.
                if(message.getMessage().getExpansion().get("times")!=null&&Long.parseLong(message.getMessage().getExpansion().get("times"))>Long.valueOf(TimeUtils.currentTimeSeconds())) {
                    ll_private_time.setVisibility(View.VISIBLE);
                    Long times = Long.valueOf(message.getMessage().getExpansion().get("times"));
                    tv_time.setText("");
                    CountDownManager countDownManager = CountDownManager.instance;
                    // Cancelling by message id first keeps a single timer per message when the
                    // same message is bound again.
                    countDownManager.cancel(message.getMessageId());
                    countDownManager.start( message.getMessageId(), times - Long.valueOf(TimeUtils.currentTimeSeconds()), new CountDownManager.CountDownListener() {
                        @Override
                        public void onCountDownTick(int requestId, long millisUntilFinished) {
                            // Ticks for a view whose tag now holds a different UId are ignored, so
                            // a recycled row is not overwritten.
                            if (!String.valueOf(holder.getConvertView().getTag()).equals(String.valueOf(message.getMessage().getUId()))) {
                                return;
                            }
                            // Shown values are capped at 3600, so 5000 displays as the formatted
                            // 3600, and negative values blank the text.
                            if (millisUntilFinished>3600){
                                millisUntilFinished=3600;
                            }
                            if (millisUntilFinished<0){
                                tv_time.setText("");
                            }else {
                                tv_time.setText( TimeUtils.formatCountdown( Long.valueOf(millisUntilFinished)));
                            }
                        }
                        @Override
                        public void onCountDownFinish(int requestId) {
                            // At countdown end the expansion is set to state "3" through
                            // RongCoreClient. On success the event is posted and the local message
                            // gets the same map, so later binds take the expired branch. Errors
                            // leave the local state unchanged.
                            final HashMap<String, String> expansion1 = new HashMap<>();
                            expansion1.put("state", "3");
                            RongCoreClient.getInstance().updateMessageExpansion(expansion1, message.getMessage().getUId()+"", new IRongCoreCallback.OperationCallback() {
                                @Override
                                public void onSuccess() {

                                    EventBus.getDefault().post(new ExpansionUpdateEvent(message.getMessage().getUId()+""));
                                    // The local expansion is replaced by a map holding only
                                    // "state", so keys such as "times" and "videotime" are gone
                                    // from the in-memory message.
                                    message.getMessage().setExpansion(expansion1);
                                }
                                @Override
                                public void onError(IRongCoreEnum.CoreErrorCode e) {
                                }
                            });
                        }
                    });
                }else {
                    // An unlocked message whose expiry is missing or already past expires at once:
                    // its timer is cancelled and state "3" is written as at countdown end.
                    CountDownManager countDownManager = CountDownManager.instance;
                    countDownManager.cancel(message.getMessageId());
                    final HashMap<String, String> expansion = new HashMap<>();
                    expansion.put("state", "3");
                    RongCoreClient.getInstance().updateMessageExpansion(expansion, message.getMessage().getUId()+"", new IRongCoreCallback.OperationCallback() {
                        @Override
                        public void onSuccess() {

                            EventBus.getDefault().post(new ExpansionUpdateEvent(message.getMessage().getUId()+""));
                            message.getMessage().setExpansion(expansion);
                        }
                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode e) {
                        }
                    });
                }
                // Both unlocked paths end with the video area shown and the expired panel hidden.
                rl_video.setVisibility(View.VISIBLE);
                ll_over.setVisibility(View.GONE);
            }else if(message.getMessage().getExpansion()!=null&&  message.getMessage().getExpansion().get("state")!=null&&message.getMessage().getExpansion().get("state").equals("3")){
                // Expired: any running timer for this message is stopped and only the expired
                // panel stays visible.
                CountDownManager countDownManager = CountDownManager.instance;
                countDownManager.cancel(message.getMessageId());

                shadowview.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                ll_over.setVisibility(View.VISIBLE);
            }else {
                // Any other state, including a missing expansion or state "1", shows the blurred
                // thumbnail with shadow and lock icon, and hides the eye icon and countdown.
                shadowview.setVisibility(View.VISIBLE);
                ImageLoader2.loadUrlAnimated(shapeImageView, content.getRemoteUri().toString(),true);
                iv_msg_state.setVisibility(View.VISIBLE);
                iv_msg_eye.setVisibility(View.GONE);
                ll_private_time.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                ll_over.setVisibility(View.GONE);
            }
        } else {
            ImageLoader2.loadResourceBlurred(shapeImageView,R.color.black47,true);
        }

        // The state icon differs by direction and is visible only in the locked branch.
        if (isOutgoing) {
            iv_msg_state.setImageResource(R.drawable.otherpack_themes);
        } else {
            iv_msg_state.setImageResource(R.drawable.state_loading);
        }
    }

    /**
     * The conversation list summary is a fixed string resource whatever the state.
     */
    @Override
    public Spannable getSummarySpannable(Context context, final SparklyConfigurationEader content) {
        return new SpannableString(
            context.getString(R.string.rc_conversation_summary_content_burn_video));
    }

    /**
     * Always reports the click as consumed. A tap acts only when the expansion has a state other
     * than "3", the UId is non-empty and ClickGuard does not flag a rapid repeat.
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, final SparklyConfigurationEader content, final SparklyFriendMedium message, int position, List<SparklyFriendMedium> messages, SparklyFlow<SparklyFriendMedium> flow) {
        //  当前消息是不是自己发出去的
        boolean isOutgoing = message.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        if (message.getMessage().getExpansion()!=null&&message.getMessage().getExpansion().get("state")!=null&&!message.getMessage().getExpansion().get("state").equals("3")&&message.getMessage().getUId()!=null&& !message.getMessage().getUId().isEmpty()){
            if (!ClickGuard.isFastClick()) {
                if (isOutgoing){
                    // Outgoing: the sender's own "localpath" file plays directly when it exists;
                    // otherwise the URL is fetched through playRemoteVideo.
                    if (!TextUtils.isEmpty(message.getMessage().getExpansion().get("localpath"))&& new File(message.getMessage().getExpansion().get("localpath")).exists()) {
                        Bundle args = new Bundle();
                        args.putString("video_path", message.getMessage().getExpansion().get("localpath"));
                        args.putBoolean("LocalPath", true);
                        VideoPlayLauncher.startPictureVideoPlayActivity(holder.getContext(), args);
                    }else {
                        playRemoteVideo(holder,message);
                    }
                }else {
                    // Incoming: state "1" requests an unlock, possibly through payment, while
                    // state "2" plays the "video_path" stored by an earlier unlock without another
                    // request.
                    if (message.getExpansion().get("state").equals("1")) {
                        requestUnlockVideo(holder, message);
                    } else if (message.getExpansion().get("state").equals("2")) {
                        Bundle args = new Bundle();
                        args.putString("video_path", message.getMessage().getExpansion().get("video_path"));
                        VideoPlayLauncher.startPictureVideoPlayActivity(holder.getContext(), args);
                    }
                }
            }
        }
        return true;
    }
    /**
     * Calls the unlock endpoint with the message UId behind a loading dialog that every outcome
     * dismisses. Payment-required codes open a dialog whose success callback calls this method
     * again with the same holder and message.
     */
    private void requestUnlockVideo(ViewHolder holder, SparklyFriendMedium message) {
        LoadingDialogHelper.showLoading();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("message_id", message.getMessage().getUId());
        ApiClient.putNormalRequest("v2/messages/unlock", new DefaultApiObserver<JSONObject>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogHelper.dismiss();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogHelper.dismiss();
                // 30100 opens the premium dialog and 30300 the one-time payment dialog; any other
                // code shows the server message as a toast. Both dialogs cast the holder's context
                // to Activity, so the item must be hosted in an Activity context.
                if (code == 30100) {
                    SparklyActiviy.openPremiumDialog((Activity) holder.getContext(), "chat/unlock_video", 4, new SparklyActiviy.SparklyNumbersService() {
                        @Override
                        public void onPaySuccess() {
                            requestUnlockVideo(holder,message);
                        }
                    }, null,message.getSenderUserId());
                }else if(code == 30300) {
                    OneTimePaymentDialog oneTimePaymentDialog = new OneTimePaymentDialog((Activity) holder.getContext(), "chat/unlock_video", 2, message.getSenderUserId());
                    oneTimePaymentDialog.show();
                    oneTimePaymentDialog.setDialogPayCallBack(() -> {
                        requestUnlockVideo(holder,message);
                    });
                    // The dialog's two links open the web page route with the privacy or terms URL
                    // from MmkvStore, falling back to string resources.
                    oneTimePaymentDialog.setDialogClickCallBack(new DialogClickCallback() {
                        @Override
                        public void onLeftBack() {
                            ARouter.getInstance().build("/main/web_activity").withString("url", MmkvStore.getInstance().getString("privacy_url", AppUtils.getStringRes(R.string.url_pravicy))).navigation();
                        }

                        public void onRightBack() {
                            ARouter.getInstance().build("/main/web_activity").withString("url", MmkvStore.getInstance().getString("terms_url", AppUtils.getStringRes(R.string.url_agreement))).navigation();
                        }
                    });

                }else {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            @SuppressLint({"SetTextI18n"})
            protected void onSuccess(JSONObject data, String message1) {
                LoadingDialogHelper.dismiss();
                super.onSuccess(data, message1);
                // "expired_timestamp" must be a numeric string, or parseLong throws before
                // playback starts.
                String videoImageUrl = data.getString("preview_url");
                String videoUrl = data.getString("private_url");
                long expireTimestamp = Long.parseLong(data.getString("expired_timestamp"));
                Bundle args = new Bundle();
                args.putString("video_path", videoUrl);
                // Playback starts before the expansion update, so the player opens whatever that
                // update returns.
                VideoPlayLauncher.startPictureVideoPlayActivity(holder.getContext(), args);
                // Only a message still in state "1" moves to state "2" with the expiry, the copied
                // "videotime", and the preview and video URLs; an already unlocked message keeps
                // its earlier expiry.
                if (message.getExpansion().get("state").equals("1")) {
                    final HashMap<String, String> expansion = new HashMap<>();
                    expansion.put("state", "2");
                    expansion.put("times", "" + expireTimestamp);
                    expansion.put("videotime", message.getExpansion().get("videotime"));
                    expansion.put("realimageurl", videoImageUrl);
                    expansion.put("video_path", videoUrl);
                    RongCoreClient.getInstance().updateMessageExpansion(expansion, message.getMessage().getUId(), new IRongCoreCallback.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new ExpansionUpdateEvent(message.getMessage().getUId() + ""));
                            message.getMessage().setExpansion(expansion);
                        }

                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode e) {
                            // The local expansion is set even when the server update fails, so
                            // this row binds as unlocked either way.
                            message.getMessage().setExpansion(expansion);
                        }
                    });
                }
            }
        }, maps);
    }


    /**
     * Uses the same unlock endpoint for the sender's own video when no local file exists. It only
     * plays the returned "private_url", with no payment handling and no expansion update.
     */
    private void playRemoteVideo(ViewHolder holder, SparklyFriendMedium message) {
        LoadingDialogHelper.showLoading();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("message_id", message.getMessage().getUId());
        ApiClient.putNormalRequest("v2/messages/unlock", new DefaultApiObserver<JSONObject>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogHelper.dismiss();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogHelper.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            @SuppressLint({"SetTextI18n"})
            protected void onSuccess(JSONObject data, String message1) {
                super.onSuccess(data, message1);
                LoadingDialogHelper.dismiss();
                String videoUrl = data.getString("private_url");
                Bundle args = new Bundle();
                args.putString("video_path", videoUrl);
                VideoPlayLauncher.startPictureVideoPlayActivity(holder.getContext(), args);
            }
        }, maps);
    }

    /**
     * Writes the remaining destruct time into the message while the held view still shows it. The
     * holder is kept through a WeakReference so a pending timer does not keep a discarded view
     * reachable.
     */
    private static class DestructTimerListener implements RongIMClient.DestructCountDownTimerListener {

        private WeakReference<ViewHolder> holderRef;
        private SparklyFriendMedium message;

        public DestructTimerListener(ViewHolder holder, SparklyFriendMedium message) {
            holderRef = new WeakReference<>(holder);
            this.message = message;
        }

        @Override
        public void onStop(String id) {
            if (message.getMessage().getUId().equals(id)) {
                ViewHolder model = holderRef.get();
                // Skips the update when the holder was collected or its tag no longer matches this
                // UId.
                if (model != null && id.equals(model.getConvertView().getTag())) {
                    message.setDestructTime(null);
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished, String id) {
            if (message.getMessage().getUId().equals(id)) {
                ViewHolder model = holderRef.get();
                if (model != null && id.equals(model.getConvertView().getTag())) {
                    // Remaining time is floored at 1 before it is stored as a string, so 0 is
                    // stored as "1"; onStop clears it to null.
                    String time = String.valueOf(Math.max(millisUntilFinished, 1));
                    message.setDestructTime(time);
                }
            }
        }
    }
    /**
     * Does nothing when no disposable was set.
     */
    public void closeDis() {
        if (mdDisposable != null)
            mdDisposable.dispose();
    }
}
