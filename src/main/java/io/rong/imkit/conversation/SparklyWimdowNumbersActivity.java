/*
 * Runs the screen for one private chat, built around a conversation fragment. It reads the target
 * id and conversation type from the launching intent. It fills the header from the target's
 * profile and asks the server whether chatting is allowed; a refusal can open a premium dialog.
 * Outgoing photos and videos arrive as EventBus events and go out through the IM client. Local
 * media use a custom uploader: it reads file attributes, asks for direct-upload slots, PUTs three
 * files one after another, registers them as an album item and hands the returned public URL back
 * as the message's remote address. Listeners and bus registration added in onCreate are removed in
 * onDestroy.
 */
package io.rong.imkit.conversation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.galrafen.you.libs.bean.SparklyCloseBean;
import com.galrafen.you.libs.bean.SparklyDumpBean;
import com.galrafen.you.libs.bean.SparklyFlipBean;
import com.galrafen.you.libs.bean.SparklyLoveBean;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.http.api.ApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.SparklyPushFragment;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.zhouwei.blurlibrary.EasyBlur;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.R;
import io.rong.imkit.SparklyConfigurationEader;
import io.rong.imkit.SparklyFalse;
import io.rong.imkit.SparklyScaleFactory;
import io.rong.imkit.SparklyThemesOval;
import io.rong.imkit.SparklyValuate;
import io.rong.imkit.activity.SparklyNotifyThroughActivity;
import io.rong.imkit.conversation.messgelist.provider.PrivateVideoMessageItemProvider;
import io.rong.imkit.event.SFCDispatcher;
import io.rong.imkit.event.SparklyAnimatedBanned;
import io.rong.imkit.event.SparklyForward;
import io.rong.imkit.event.SparklyReceivedConnection;
import io.rong.imkit.manager.SparklyCollector;
import io.rong.imkit.model.SparklyRemindGender;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imkit.userinfo.model.SparklyGreyBitmap;
import io.rong.imkit.widget.SparklyFfffffStyle;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;

import events.NotificationEvent;
import events.StatusEvent;
import event.PopupEvent;
import events.ToggleEvent;
import events.VisibilityEvent;

import app.util.AddressFormatter;
import app.util.AppUtils;
import util.FileUtils;
import app.util.ImageLoader2;
import app.util.ImageUtils;
import app.util.JsonBeanUtil;
import app.util.LoadingDialogHelper;
import app.util.MessageDialog;
import util.MessageHandler;
import app.util.PreferenceStore;
import app.util.StatusBarUtils;

import chat.ConversationDeleteEvent;
import media.PhotoPathEvent;

import org.greenrobot.eventbus.Subscribe;

public class SparklyWimdowNumbersActivity extends SparklyNotifyThroughActivity {
    /**
     * Location text under the name, bound to tv_msg_location. It is hidden together with
     * multiDragged when the profile has no usable address or the target is the eva_id account.
     */
    private TextView repeat_zReceiver;
    /**
     * Overlay bound to fl_click. Its empty click listener makes it consume taps while it is
     * visible. It is hidden when v1/verify_conversation succeeds or when a premium dialog reports
     * a payment.
     */
    private FrameLayout muteTimestamp;
    private LinearLayout multiDragged;
    /**
     * More-options button bound to iv_msg_more. It is hidden for the eva_id target, and its click
     * handler is attached only after the profile has loaded. The delayed ToggleEvent posts also
     * use this view's handler, which is why they check it for null.
     */
    private ImageView pnewlikeExceed;
    private TextView mtvMsgName;
    private ImageView comingContent;
    /**
     * Header avatar bound to si_msg_head. Its image and click route are set once the v2/users
     * response has been parsed.
     */
    private SparklyAssetsView flippingBonding;
    /**
     * Conversation fragment declared in the layout. Back handling asks it first, and the screen
     * finishes only when its onBackPressed returns false.
     */
    protected SparklyShakeFragment mConversationFragment;
    /**
     * Fantasy panel stub and the view it inflates to. inflate stays null until the verify call
     * reports unfinished_fantasies, so code that touches it must check for null first.
     */
    ViewStub stub;
    View inflate;

    protected String mTargetId;
    protected Conversation.ConversationType mConversationType;

    /**
     * Static, so it is shared by every instance of this screen. The verify call sets it to true
     * when it reports unfinished_fantasies, and either button in the fantasy panel sets it back to
     * false.
     */
    public static boolean hasFans = false;
    /**
     * Parsed profile of the target. It is null until the v2/users response is parsed, and the
     * more-button handler returns early while it is null.
     */
    private SparklyLoveBean bannedInstantiate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared in onStop and onDestroy. onCreate and onStart set it back to true.
        AppInfo.inConversation = true;
        // The translucent flags are cleared so that the bar colors set next are drawn as solid
        // bars. The variant branches below then override the resource colors for the Dd and Ff
        // variants; every other variant keeps the resource colors.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wrapUsertopSupporter));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.glideManifestFirebase));
        // Variant Dd also gets the light status-bar treatment from StatusBarUtils and its own pair
        // of bar colors. Variant Ff uses one color for both bars.
        if (AppUtils.isVariantDd()) {
            StatusBarUtils.applyLight(this);
            getWindow().setStatusBarColor(Color.parseColor("#000001"));
            getWindow().setNavigationBarColor(Color.parseColor("#2B2E2D"));
        } else if (AppUtils.isVariantFf()) {
            getWindow().setStatusBarColor(Color.parseColor("#2D2C46"));
            getWindow().setNavigationBarColor(Color.parseColor("#2D2C46"));
        }

        // For every variant except Aa, the whole system UI visibility is replaced with the
        // light-navigation-bar flag alone. This asks for dark navigation icons on the bar color
        // set above.
        if (!AppUtils.isVariantAa()) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(option);
        }

        // A missing can_secure value defaults to 2, so the window gets FLAG_SECURE unless a
        // different value has been stored. FLAG_SECURE keeps the window's content out of
        // screenshots and off non-secure displays.
        int v = PreferenceStore.getInstance().getInt("can_secure", 2);
        if (v == 2) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Reports a chat event together with the current time in milliseconds. The result goes to
        // a default observer and is not used here.
        ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "chat", "ts", System.currentTimeMillis());

        Intent intent = getIntent();
        if (intent != null) {
            mTargetId = intent.getStringExtra("targetId");
            String type = intent.getStringExtra("ConversationType");
            // When the type extra is empty, onCreate stops here. The layout, views, bus
            // registration and listeners below are then never set up.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // Upper-casing with Locale.US keeps the mapping fixed. For example, "private" becomes
            // PRIVATE even on a device with a Turkish locale, where the default locale would turn
            // i into a dotted capital I. valueOf throws IllegalArgumentException when the name
            // matches no constant.
            mConversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        }
        // setTitle and initView both need this layout. setTitle also reads mConversationType,
        // which has been set from the intent by this point.
        setContentView(R.layout.sparkly_logo_footview_activity);
        setTitle();
        initView();
        // Registration comes after initView, so subscriber methods that touch views find them
        // assigned. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The lookup runs after setContentView because the fragment comes from that layout. If the
        // result is null, neither the close button nor the back key finishes the screen.
        mConversationFragment = (SparklyShakeFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        mTitleBar.setOnBackClickListener(new SparklyFfffffStyle.OnBackClickListener() {
            @Override
            public void onBackClick() {

            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the screen was opened from a match, ToggleEvent(false) is posted 800 ms
                // later through the more button's handler. Here it is posted even if the fragment
                // then handles the back action itself; onKeyDown posts it only when finishing.
                if (getIntent().getBooleanExtra("comeFromMatch", false) && pnewlikeExceed != null) {
                    pnewlikeExceed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ToggleEvent(false));
                        }
                    }, 800);
                }
                SparklyShakeFragment fragment = mConversationFragment;
                // The screen finishes only when the fragment exists and reports that it did not
                // handle back itself.
                if (fragment != null && !fragment.onBackPressed()) {
                    finish();
                }
            }
        });
        mTitleBar.getRightView().setVisibility(View.GONE);

        // These run in order: typing observer, user-data observer, chat verification, profile
        // load. The last two are network calls, so their callbacks may arrive in either order and
        // each touches only its own views.
        linkThrewStartNwidthOstActivateView();
        rotaingDanikulaTaglist();
        trapReachedAge();
        currentNavbarheightClicksSunRetypeEmotion();

        // onDestroy removes the same listener instance.
        SparklyFalse.getInstance().addOnReceiveMessageListener(mUserReceiveObserver);

        // Announces the opened target id to other bus subscribers.
        EventBus.getDefault().post(new SFCDispatcher(mTargetId));
        saveShipDownloadedCountriesReversedRwttuk();

    }

    /**
     * Installs a message-block listener on the IM client. If a blocked message's extra is a JSON
     * object with a code key, the message is fetched by its UID. When it is found, it is marked
     * FAILED and that status is saved through SparklyValuate. In both the success and the error
     * callback, a code of 30100 opens the chat/message_limit premium dialog while the activity is
     * alive; other codes only update the message. Blocks with an empty extra, no code key or an
     * empty UID are ignored.
     */
    private void saveShipDownloadedCountriesReversedRwttuk() {
        RongIMClient.getInstance().setMessageBlockListener(info -> {
            String extra = info.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                JSONObject jsonObject = JSON.parseObject(extra);
                if (jsonObject != null && jsonObject.containsKey("code")) {
                    // code is an effectively final local, so both callbacks of the UID lookup can
                    // read it.
                    int code = jsonObject.getIntValue("code");
                    String uid = info.getBlockMsgUId();
                    if (!TextUtils.isEmpty(uid)) {
                        RongIMClient.getInstance().getMessageByUid(uid, new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                // A 30100 block still opens the dialog even when the blocked
                                // message cannot be fetched.
                                if (code == 30100) {
                                    // The dialog is skipped when AppUtils reports that the
                                    // activity is no longer alive, because the callback can arrive
                                    // after the screen has closed.
                                    if (!AppUtils.isActivityAlive(SparklyWimdowNumbersActivity.this)) {
                                        return;
                                    }
                                    SparklyActiviy.openPremiumDialog(SparklyWimdowNumbersActivity.this, "chat/message_limit", 6, new SparklyActiviy.SparklyNumbersService() {
                                        @Override
                                        public void onPaySuccess() {
                                            // A payment hides the tap-blocking overlay. The
                                            // right-hand dialog button finishes the screen
                                            // instead; the left-hand one does nothing.
                                            muteTimestamp.setVisibility(View.GONE);
                                        }
                                    }, new SparklyActiviy.SparklySpinnerEmoji() {
                                        @Override
                                        public void onLeftBack() {

                                        }

                                        @Override
                                        public void onRightBack() {
                                            finish();
                                        }
                                    }, mTargetId);
                                }
                            }

                            @Override
                            public void onSuccess(Message message) {
                                if (message != null) {
                                    // The blocked message is marked FAILED locally and saved
                                    // through SparklyValuate, so it shows as not sent.
                                    message.setSentStatus(Message.SentStatus.FAILED);
                                    SparklyValuate.getInstance().setMessageSentStatus(message, null);
                                }
                                if (code == 30100) {
                                    if (!AppUtils.isActivityAlive(SparklyWimdowNumbersActivity.this)) {
                                        return;
                                    }
                                    SparklyActiviy.openPremiumDialog(SparklyWimdowNumbersActivity.this, "chat/message_limit", 6, new SparklyActiviy.SparklyNumbersService() {
                                        @Override
                                        public void onPaySuccess() {
                                            muteTimestamp.setVisibility(View.GONE);
                                        }
                                    }, new SparklyActiviy.SparklySpinnerEmoji() {
                                        @Override
                                        public void onLeftBack() {

                                        }

                                        @Override
                                        public void onRightBack() {
                                            finish();
                                        }
                                    }, mTargetId);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fills the header from the target's profile. For v2/users/<target>, a thrown error shows its
     * text in a dialog. Failure code 10404 removes the local private conversation, shows a notice
     * and finishes. On success the body is parsed into a SparklyLoveBean; onNext then sets the
     * avatar, name, location, click handlers and user-info cache, and leaves the screen if the
     * target has blocked or unmatched the user.
     */
    private void currentNavbarheightClicksSunRetypeEmotion() {
        if (SparklyWimdowNumbersActivity.this.getString(R.string.eva_id).equals(mTargetId)) {
            pnewlikeExceed.setVisibility(View.GONE);
        } else {
            pnewlikeExceed.setVisibility(View.VISIBLE);
        }
        ApiClient.get("v2/users/" + mTargetId, new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                new MessageDialog(SparklyWimdowNumbersActivity.this, throwable.toString(), 2).show();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (code == 10404) {
                    // The local private conversation is removed before the notice and finish.
                    SparklyFalse.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                    new MessageDialog(SparklyWimdowNumbersActivity.this, "Oops! This user has left the conversation.", 2).show();
                    finish();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject object, String message) {
                super.onSuccess(object, message);
                // The JSON is turned into a bean through an Observable from JsonBeanUtil. All
                // header updates happen in onNext; a parse error lands in the empty onError and
                // leaves the header unfilled.
                Observable<SparklyLoveBean> observable = JsonBeanUtil.parseObjectAsync(object, SparklyLoveBean.class);
                observable.subscribe(new io.reactivex.rxjava3.core.Observer<SparklyLoveBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparklyLoveBean bean) {
                        // The bean is stored in a field so that the more-button handler created
                        // below reads it at click time.
                        SparklyWimdowNumbersActivity.this.bannedInstantiate = bean;
                        if (SparklyWimdowNumbersActivity.this.getString(R.string.eva_id).equals(mTargetId)) {
                            ImageLoader2.loadResource(flippingBonding, R.drawable.excel_vlines);
                        } else {
                            if (AppUtils.isVariantFf()) {
                                // Both variant branches load the avatar URL from the raw JSON,
                                // each with its own placeholder and error drawable. The eva_id
                                // target gets a fixed drawable instead.
                                ImageLoader2.loadUrlFull(flippingBonding, object.getJSONObject("avatar").getString("url"), R.drawable.lazy_double_6, R.drawable.lazy_double_6, true, 0);
                            } else {
                                ImageLoader2.loadUrlFull(flippingBonding, object.getJSONObject("avatar").getString("url"), R.drawable.svip_circle_recall, R.drawable.svip_circle_recall, true, 0);
                            }
                        }
                        // Pushes the id, nickname and avatar URL into the shared user-info cache
                        // that setTitle reads from.
                        UserInfo userInfo = new UserInfo(bannedInstantiate.getId(), bannedInstantiate.getNick_name(), Uri.parse(bannedInstantiate.getAvatar().getUrl()));
                        SparklyBorderReply.getInstance().refreshUserInfoCache(userInfo);

                        flippingBonding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // No profile page is opened for eva_id. For any other target the
                                // route carries the target id as uid and comeType 2.
                                if (mTargetId != null && !getString(R.string.eva_id).equals(mTargetId)) {
                                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/match/userdetail_activity").withString("uid", mTargetId).withInt("comeType", 2).navigation();
                                }
                            }
                        });

                        mtvMsgName.setText(object.getString("nick_name"));
                        // Visibility is decided from the raw JSON address, while the text comes
                        // from the bean's address. The location row is hidden when the address is
                        // empty or exactly "Unknown", or when the target is eva_id.
                        if (TextUtils.isEmpty(object.getString("address")) || "Unknown".equals(object.get("address")) || SparklyWimdowNumbersActivity.this.getString(R.string.eva_id).equals(mTargetId)) {
                            repeat_zReceiver.setVisibility(View.GONE);
                            multiDragged.setVisibility(View.GONE);
                        } else {
                            multiDragged.setVisibility(View.VISIBLE);
                            repeat_zReceiver.setVisibility(View.VISIBLE);
                            // An address with three or more comma-separated parts is split at the
                            // last comma. For example, "Austin, Texas, US" shows "Austin, Texas"
                            // followed by whatever AddressFormatter.formatRegion returns for "US".
                            // No separator is added here.
                            if (bannedInstantiate.getAddress() != null && !bannedInstantiate.getAddress().isEmpty() && bannedInstantiate.getAddress().contains(",") && bannedInstantiate.getAddress().split(",").length > 2) {
                                String addressResult = bannedInstantiate.getAddress().substring(0, bannedInstantiate.getAddress().lastIndexOf(","));
                                String lastResult = bannedInstantiate.getAddress().substring(bannedInstantiate.getAddress().lastIndexOf(",") + 1).trim();
                                String result = AddressFormatter.formatRegion(SparklyWimdowNumbersActivity.this, lastResult);
                                repeat_zReceiver.setText(addressResult + result);
                            } else {
                                // An address with a single comma, or none, gets the flag appended:
                                // "Austin, US" shows "Austin, US, 🇺🇸" and "Austin" shows "Austin,
                                // 🇺🇸".
                                repeat_zReceiver.setText(bannedInstantiate.getAddress() + ", 🇺🇸");
                            }
                        }
                        pnewlikeExceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bannedInstantiate == null) {
                                    return;
                                }
                                // The sheet reports the label the user picked. The handler
                                // compares it with the string resources and updates the bean's
                                // local permission flags, so later openings of the sheet on this
                                // screen show matching entries.
                                SparklyPushFragment.SparklySwitch bs = new SparklyPushFragment.SparklySwitch() {
                                    @Override
                                    public void toStatus(String unmatch) {
                                        if (unmatch.equals(SparklyWimdowNumbersActivity.this.getString(R.string.unmatch))) {
                                            //unmatch
                                            bannedInstantiate.getCan().setUnmatchable(false);
                                            // Unmatch also posts StatusEvent(2, "", "") for other
                                            // subscribers. Block finishes this screen, and unblock
                                            // only flips the flag back.
                                            EventBus.getDefault().post(new StatusEvent(2, "", ""));
                                        } else if (unmatch.equals(SparklyWimdowNumbersActivity.this.getString(R.string.block))) {
                                            bannedInstantiate.getCan().setBlockable(false);
                                            SparklyWimdowNumbersActivity.this.finish();

                                        } else if (unmatch.equals(SparklyWimdowNumbersActivity.this.getString(R.string.unblock))) {
                                            bannedInstantiate.getCan().setBlockable(true);
                                        }
                                    }
                                };
                                String targetedKey = bannedInstantiate.getId();
                                // An empty unmatch label is passed when unmatching is not allowed,
                                // so once the user unmatches, the entry disappears for the rest of
                                // this screen's life. Block and Unblock swap on isBlockable: with
                                // blockable true the sheet offers Block, and after an unblock it
                                // offers Block again.
                                String unmatchKey = bannedInstantiate.getCan().isUnmatchable() ? SparklyWimdowNumbersActivity.this.getString(R.string.unmatch) : "";
                                String reportKey = SparklyWimdowNumbersActivity.this.getString(R.string.report);
                                String blockKey = bannedInstantiate.getCan().isBlockable() ? SparklyWimdowNumbersActivity.this.getString(R.string.block) : SparklyWimdowNumbersActivity.this.getString(R.string.unblock);
                                // The sheet uses the platform fragment manager from
                                // getFragmentManager, not the support manager that holds the
                                // conversation fragment.
                                new SparklyPushFragment(SparklyWimdowNumbersActivity.this, bs, targetedKey, "View Profile", unmatchKey, reportKey, blockKey).show(getFragmentManager(), "");
                            }
                        });

                        // When both stats are set, the block case wins. Either case removes the
                        // local private conversation, shows a notice and finishes.
                        if (bannedInstantiate.getStats().isBlock_me()) {
                            //已经被拉黑，以前的会话记录也直接删掉并提示用户
                            SparklyFalse.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                            new MessageDialog(SparklyWimdowNumbersActivity.this, "This user has blocked you and left the conversation.", 2).show();
                            finish();
                        } else if (bannedInstantiate.getStats().isUnmatch_me()) {
                            SparklyFalse.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                            new MessageDialog(SparklyWimdowNumbersActivity.this, "This user has unmatched and left the conversation.", 2).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    /**
     * Tells the server that the fantasy prompt was closed. The response is not used.
     */
    private void freshDiscussionFriends() {
        ApiClient.post("v2/profile/close_fantasies_completion", new DefaultApiObserver() {
        });
    }

    private void hitHalfDirectories(String objectMessage, boolean fromEva, boolean inputState) {
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        if (fromEva) {
            Uri uri = Uri.parse(objectMessage);
            SparklyScaleFactory imageMessage = SparklyScaleFactory.obtain();
            imageMessage.setRemoteUri(uri);
            Message toEvaImageMessage = Message.obtain(mTargetId, conversationType, imageMessage);
            // Expansion is enabled on the message before the state map is set, so the message
            // carries that map.
            toEvaImageMessage.setCanIncludeExpansion(true);
            HashMap<String, String> expansion = new HashMap<>();
            expansion.put("state", "1");
            toEvaImageMessage.setExpansion(expansion);

            SparklyFalse.getInstance().sendMediaMessage(toEvaImageMessage, "", "", new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onProgress(Message message, int i) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onCanceled(Message message) {
                }
            });
        } else {
            if (!FileUtils.isPathValid(objectMessage)) {
                new MessageDialog(this, "Picture not available", 2).show();
                return;
            }
            try {
                if (FileUtils.getFileSize(new File(objectMessage.startsWith("file://") ? objectMessage.substring(7) : objectMessage)) == 0) {
                    new MessageDialog(this, "Picture not available", 2).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same URI is passed for both constructor arguments.
            SparklyScaleFactory uploadMessage = SparklyScaleFactory.obtain(Uri.parse(objectMessage), Uri.parse(objectMessage));
            Message mediaMessage = Message.obtain(mTargetId, conversationType, uploadMessage);
            mediaMessage.setCanIncludeExpansion(true);
            HashMap<String, String> expansion = new HashMap<>();
            expansion.put("state", "1");
            mediaMessage.setExpansion(expansion);

            // With the uploader variant of the callback, the IM client does not upload the file
            // itself. It waits for uploader.success with a remote URI, or for uploader.error.
            SparklyFalse.getInstance().sendMediaMessage(mediaMessage, "", "", new IRongCallback.ISendMediaMessageCallbackWithUploader() {
                @Override
                public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {
                    File privateFile = new File(objectMessage.startsWith("file://") ? objectMessage.substring(7) : objectMessage);
                    if (privateFile.getPath() == null) {
                        uploader.error();
                        return;
                    }
                    // The preview is the copy produced by ImageUtils.compressImageIfNeeded. A null
                    // path from it aborts the upload.
                    String testPath = ImageUtils.compressImageIfNeeded(privateFile.getPath(), SparklyWimdowNumbersActivity.this, 1000);
                    if (testPath == null) {
                        uploader.error();
                        return;
                    }
                    File previewFile = new File(testPath);
                    // The public image is the original decoded in full and blurred with radius 20,
                    // scale 10 and the fast policy. saveBitmapFile then writes it as a JPEG, and a
                    // failed save aborts the upload.
                    Bitmap photoBitmap = BitmapFactoryInstrumentation.decodeFile(privateFile.getPath());
                    Bitmap publicBitmap = EasyBlur.with(SparklyWimdowNumbersActivity.this).bitmap(photoBitmap).radius(20).scale(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                    File savedPublic = SparklyWimdowNumbersActivity.this.saveBitmapFile(publicBitmap);
                    if (savedPublic == null) {
                        uploader.error();
                        return;
                    }
                    File publicFile = new File(savedPublic.getPath());

                    Gson gsonBuilder = new Gson();
                    // File attributes are read on the io scheduler and delivered to the main
                    // thread, where the dialogs and uploader calls below run.
                    Observable.create(new ObservableOnSubscribe<SparklyFlipBean>() {
                        @Override
                        public void subscribe(ObservableEmitter<SparklyFlipBean> emitter) throws Exception {
                            SparklyFlipBean updateBean = new SparklyFlipBean();
                            updateBean.setPrivate_attrs(FileUtils.getFileAttrs(privateFile));
                            updateBean.setPreview_attrs(FileUtils.getFileAttrs(previewFile));
                            updateBean.setPublic_attrs(FileUtils.getFileAttrs(publicFile));
                            emitter.onNext(updateBean);
                        }
                    }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<SparklyFlipBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(SparklyFlipBean SparklyFlipBean) {
                            // If any of the three attribute sets is missing, the upload fails
                            // before any server request.
                            if (SparklyFlipBean.getPrivate_attrs() == null || SparklyFlipBean.getPreview_attrs() == null || SparklyFlipBean.getPublic_attrs() == null) {
                                uploader.error();
                                return;
                            }
                            // gsonBuilder is a Gson, so the instanceof test holds and
                            // serialization takes the GsonInstrumentation.toJson branch.
                            String objJson = !(gsonBuilder instanceof Gson) ? gsonBuilder.toJson(SparklyFlipBean) : GsonInstrumentation.toJson(gsonBuilder, SparklyFlipBean);
                            // Handles the reply from v2/direct_uploads. The raw body is parsed
                            // into a SparklyDumpBean, which holds a direct-upload URL, the headers
                            // to send and a storage key for each of the private, preview and
                            // public files.
                            ApiObserver source = new ApiObserver() {
                                @Override
                                protected void onSuccess(Object object, String message) {
                                }

                                @Override
                                protected void onFailure(int i, String s) {
                                    new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                    LoadingDialogHelper.dismiss();
                                }

                                @Override
                                public void onNext(ResponseBody uploadBean) {

                                    try {
                                        String dataStr = uploadBean.string();
                                        SparklyDumpBean datas = GsonInstrumentation.fromJson(new Gson(), dataStr, SparklyDumpBean.class);
                                        HashMap<String, Object> privateMap = new HashMap<>();
                                        privateMap.put("Content-MD5", datas.getData().getPrivate_file().getDirectUpload().getHeaders().getContentMD5());
                                        privateMap.put("Content-Disposition", datas.getData().getPrivate_file().getDirectUpload().getHeaders().getContentDisposition());
                                        privateMap.put("Cache-Control", datas.getData().getPrivate_file().getDirectUpload().getHeaders().getCachecontrol());
                                        // The three PUTs run strictly in sequence, each started
                                        // from the previous one's onNext: private, then preview,
                                        // then public. A failure at any step shows the server
                                        // message and dismisses the loading dialog, and the later
                                        // steps never start.
                                        ApiClient.putBody(datas.getData().getPrivate_file().getDirectUpload().getUrl(), new ApiObserver() {
                                            @Override
                                            protected void onSuccess(Object o, String message) {

                                            }

                                            @Override
                                            protected void onFailure(int i, String s) {
                                                new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                                LoadingDialogHelper.dismiss();

                                            }

                                            @Override
                                            public void onNext(ResponseBody uploadBean) {
                                                //上传第二个
                                                HashMap<String, Object> privateMap = new HashMap<>();
                                                // Each stage builds its own header map from its own
                                                // file's upload headers. This inner privateMap
                                                // shadows the outer map of the same name.
                                                privateMap.put("Content-MD5", datas.getData().getPreview_file().getDirectUpload().getHeaders().getContentMD5());
                                                privateMap.put("Content-Disposition", datas.getData().getPreview_file().getDirectUpload().getHeaders().getContentDisposition());
                                                privateMap.put("Cache-Control", datas.getData().getPreview_file().getDirectUpload().getHeaders().getCachecontrol());
                                                ApiClient.putBody(datas.getData().getPreview_file().getDirectUpload().getUrl(), new ApiObserver() {
                                                    @Override
                                                    protected void onSuccess(Object o, String message) {

                                                    }

                                                    @Override
                                                    protected void onFailure(int i, String s) {
                                                        new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                                        LoadingDialogHelper.dismiss();

                                                    }

                                                    @Override
                                                    public void onNext(ResponseBody uploadBean) {
                                                        HashMap<String, Object> privateMap = new HashMap<>();
                                                        privateMap.put("Content-MD5", datas.getData().getPublic_file().getDirectUpload().getHeaders().getContentMD5());
                                                        privateMap.put("Content-Disposition", datas.getData().getPublic_file().getDirectUpload().getHeaders().getContentDisposition());
                                                        privateMap.put("Cache-Control", datas.getData().getPublic_file().getDirectUpload().getHeaders().getCachecontrol());
                                                        ApiClient.putBody(datas.getData().getPublic_file().getDirectUpload().getUrl(), new ApiObserver() {
                                                            @Override
                                                            protected void onSuccess(Object o, String message) {

                                                            }

                                                            @Override
                                                            protected void onFailure(int i, String s) {
                                                                new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                                                LoadingDialogHelper.dismiss();

                                                            }

                                                            @Override
                                                            public void onNext(ResponseBody uploadBean) {
                                                                // After the public PUT, the three keys and
                                                                // media_type image are posted to v2/albums. The
                                                                // returned public_url goes to uploader.success, and
                                                                // the IM client uses it as the message's remote
                                                                // address to finish the send.
                                                                SparklyCloseBean SparklyCloseBean = new SparklyCloseBean();
                                                                SparklyCloseBean.setPrivate_key(datas.getData().getPrivate_file().getKey());
                                                                SparklyCloseBean.setPreview_key(datas.getData().getPreview_file().getKey());
                                                                SparklyCloseBean.setPublic_key(datas.getData().getPublic_file().getKey());
                                                                SparklyCloseBean.setMedia_type("image");
                                                                ApiClient.postByJson("v2/albums", new DefaultApiObserver<JSONObject>() {
                                                                    @Override
                                                                    protected void onSuccess(JSONObject object, String message) {
                                                                        super.onSuccess(object, message);
                                                                        SparklyParametersBean SparklyParametersBean = JsonBeanUtil.parseObject(object, SparklyParametersBean.class);
                                                                        uploader.success(Uri.parse(SparklyParametersBean.getPublic_url()));
                                                                    }

                                                                    @Override
                                                                    protected void onFailure(int i, String message) {
                                                                        new MessageDialog(SparklyWimdowNumbersActivity.this, message, 2).show();
                                                                        LoadingDialogHelper.dismiss();
                                                                    }
                                                                }, GsonInstrumentation.toJson(new Gson(), SparklyCloseBean));
                                                            }
                                                        }, privateMap, publicFile);
                                                    }
                                                }, privateMap, previewFile);
                                            }
                                        }, privateMap, privateFile);
                                    } catch (IOException e) {
                                        // A response body that cannot be read fails the upload and
                                        // dismisses the loading dialog.
                                        e.printStackTrace();
                                        uploader.error();

                                        LoadingDialogHelper.dismiss();

                                    }
                                }
                            };
                            // Starts the chain: the attribute JSON goes to v2/direct_uploads, and
                            // source handles the reply.
                            ApiClient.postBodyVideo("v2/direct_uploads", source, objJson);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error while reading the attributes fails the send.
                            uploader.error();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }

                @Override
                public void onProgress(Message message, int i) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onCanceled(Message message) {
                }
            });
        }
    }

    /**
     * Binds the header views by id. It must run before the profile, verify and typing code touches
     * these fields.
     */
    private void initView() {
        flippingBonding = super.findViewById(R.id.si_msg_head);
        mtvMsgName = super.findViewById(R.id.tv_msg_name);
        repeat_zReceiver = super.findViewById(R.id.tv_msg_location);
        multiDragged = super.findViewById(R.id.ll_location_layout);
        muteTimestamp = super.findViewById(R.id.fl_click);
        comingContent = super.findViewById(R.id.iv_vip_tag);
        pnewlikeExceed = super.findViewById(R.id.iv_msg_more);

        // The empty listener still makes the overlay clickable, so it swallows taps meant for the
        // views behind it.
        muteTimestamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //挡这里

            }
        });
    }


    /**
     * Inflates the fantasy prompt. ViewStub.inflate works only once, after which the stub leaves
     * the view hierarchy; this method is reached only from the verify success callback, once per
     * onCreate. Close hides the panel, clears hasFans and reports the close to the server. Add
     * hides the panel, clears hasFans and opens /me/fantasies_activity, passing isMale as
     * hide_fantasies.
     */
    private void translationTanMounthSharingArtvParmsView(boolean isMale) {
        stub = (ViewStub) findViewById(R.id.stub_fantasies);
        inflate = stub.inflate();
        inflate.findViewById(R.id.view_close).setOnClickListener(view -> {
            inflate.setVisibility(View.GONE);
            hasFans = false;
            freshDiscussionFriends();
        });

        inflate.findViewById(R.id.tv_add).setOnClickListener(view -> {
            inflate.setVisibility(View.GONE);
            hasFans = false;
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/fantasies_activity")
                    .withBoolean("hide_fantasies", isMale)
                    .navigation();
        });
    }
    /**
     * Watches the typing LiveData of the SparklyButton ViewModel, tied to this activity's
     * lifecycle. Updates for other conversations are ignored. A null typing list brings back the
     * title view. Otherwise the typing view replaces the title and its text follows the last
     * entry: with [voice, text] the last entry is text, so it shows
     * rc_conversation_remote_side_is_typing. Types other than text and voice keep the typing text
     * set earlier.
     */
    private void linkThrewStartNwidthOstActivateView() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        marqueeNewlike = viewModelProvider.get(SparklyButton.class);
        marqueeNewlike.getTypingStatusInfo().observe(this, new Observer<SparklyRemindGender>() {
            @Override
            public void onChanged(SparklyRemindGender typingStatus) {
                if (typingStatus == null) {
                    return;
                }
                // The type is compared first; mTargetId is then dereferenced, so it must be set
                // whenever the types match.
                if (typingStatus.conversationType == mConversationType
                        && mTargetId.equals(typingStatus.targetId)) {
                    if (typingStatus.typingList == null) {
                        mTitleBar.getMiddleView().setVisibility(View.VISIBLE);
                        mTitleBar.getTypingView().setVisibility(View.GONE);
                    } else {
                        mTitleBar.getMiddleView().setVisibility(View.GONE);
                        mTitleBar.getTypingView().setVisibility(View.VISIBLE);
                        // 默认展示最后一个type的typing消息
                        SparklyRemindGender.SparklyThumbSort.SparklyPriceCommenBean type = typingStatus.typingList.get(typingStatus.typingList.size() - 1).type;
                        if (type == SparklyRemindGender.SparklyThumbSort.SparklyPriceCommenBean.text) {
                            mTitleBar.setTyping(R.string.rc_conversation_remote_side_is_typing);
                        } else if (type == SparklyRemindGender.SparklyThumbSort.SparklyPriceCommenBean.voice) {
                            mTitleBar.setTyping(R.string.rc_conversation_remote_side_speaking);
                        }
                    }
                }
            }
        });
    }
    /**
     * The user-data observer is added only when the target id is non-empty. onDestroy removes it
     * under the same condition, so adding and removing stay paired.
     */
    private void rotaingDanikulaTaglist() {
        if (!TextUtils.isEmpty(mTargetId)) {
            SparklyBorderReply.getInstance().addUserDataObserver(mUserDataObserver);
        }
    }

    /**
     * On the main thread, passes the event to MessageHandler and then sets AppInfo.needRefresh. If
     * handle throws, the flag is not set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CmMsg(PopupEvent syncEvent) throws Exception {
        MessageHandler.handle(syncEvent);
        AppInfo.needRefresh = true;
    }

    /**
     * Shows or hides the fantasy panel on request. Before the panel has been inflated the event
     * has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FFSPicture(VisibilityEvent visibilityEvent) throws Exception {
        if (inflate != null) {
            if (visibilityEvent.isVisible()) {
                inflate.setVisibility(View.VISIBLE);
            } else {
                inflate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread. It removes this target's
     * private conversation and closes the screen.
     */
    @Subscribe
    public void deleteConversionEvent(ConversationDeleteEvent conversationevent) {
        SparklyFalse.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
        this.finish();
    }

    /**
     * Asks v1/verify_conversation, with public_id set to the target, whether this chat is allowed.
     * Failure codes 30100, 30400 and 30600 open the premium dialog: 30600 with chat/message_limit
     * and the other two with chat/deep_chat_limit, so 30400 gives deep_chat_limit. Any other
     * failure code gets only the default failure handling. Success hides the tap-blocking overlay
     * and may post a NotificationEvent and show the fantasy panel.
     */
    private void trapReachedAge() {
        ApiClient.get("v1/verify_conversation", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (code == 30100 || code == 30400 || code == 30600) {
                    if (!AppUtils.isActivityAlive(SparklyWimdowNumbersActivity.this)) {
                        return;
                    }
                    SparklyActiviy.openPremiumDialog(SparklyWimdowNumbersActivity.this, code == 30600 ? "chat/message_limit" : "chat/deep_chat_limit", 6, new SparklyActiviy.SparklyNumbersService() {
                        @Override
                        public void onPaySuccess() {
                            muteTimestamp.setVisibility(View.GONE);
                        }
                    }, new SparklyActiviy.SparklySpinnerEmoji() {
                        @Override
                        public void onLeftBack() {

                        }

                        @Override
                        public void onRightBack() {
                            finish();
                        }
                    }, mTargetId);
                }
            }

            @Override
            protected void onSuccess(JSONObject object, String message) {
                // A successful check is one of the two ways the overlay is lifted; until then the
                // chat area cannot be tapped.
                muteTimestamp.setVisibility(View.GONE);

                if (object.getBooleanValue("notification")) {
                    // notification_source is passed on as an int, and the event is posted only
                    // when the notification flag is true.
                    EventBus.getDefault().post(new NotificationEvent(object.getIntValue("notification_source")));
                }

                if (object.getBooleanValue("unfinished_fantasies")) {
                    hasFans = true;
                    // hasFans is set before inflation, so it is already true while the panel is
                    // showing.
                    translationTanMounthSharingArtvParmsView(object.getBooleanValue("hide_fantasies"));
                }
            }

        }, "public_id", mTargetId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 909, the first picked item is sent as a plain ImageMessage, with its path as
        // both thumbnail and local URI. This happens only when is_need_save is false, which is
        // also its default; when it is true nothing is sent here. A result other than RESULT_OK is
        // ignored.
        if (requestCode == 909) {
            if (resultCode != RESULT_OK) return;
            boolean isNeedSave = PreferenceStore.getInstance().getBoolean("is_need_save", false);

            //获取到选择的图片
            ArrayList<LocalMedia> imageComponents = com.luck.picture.lib.basic.PictureSelector.obtainSelectorList(data);
            if (!isNeedSave) {
                Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;

                Uri uri = Uri.parse(imageComponents.get(0).getPath());
                ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
                Message mediaMessage = Message.obtain(mTargetId, conversationType, imageMessage);
                SparklyFalse.getInstance().sendMediaMessage(mediaMessage, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onCanceled(Message message) {
                    }
                });
            }
        } else if (requestCode == 101 && resultCode == -101) {
            // Request 101 ending with result -101 also closes this screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: clears the in-conversation flag, unregisters from the bus, and removes
        // the receive and user-data listeners with the same instances and conditions used to add
        // them.
        super.onDestroy();
        AppInfo.inConversation = false;
        EventBus.getDefault().unregister(this);
        SparklyFalse.getInstance().removeOnReceiveMessageListener(mUserReceiveObserver);

        if (!TextUtils.isEmpty(mTargetId)) {
            SparklyBorderReply.getInstance().removeUserDataObserver(mUserDataObserver);
        }
        try {
            // closeDis is called on a fresh instance made by reflection. Class.newInstance needs
            // an accessible no-argument constructor, and both reflection failures are only logged.
            PrivateVideoMessageItemProvider.class.newInstance().closeDis();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the fragment is asked first. Only when it declines does the screen
        // finish, posting ToggleEvent(false) 800 ms later when it was opened from a match. The
        // method returns false for every key.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            SparklyShakeFragment fragment = mConversationFragment;
            if (fragment != null && !fragment.onBackPressed()) {
                if (getIntent().getBooleanExtra("comeFromMatch", false) && pnewlikeExceed != null) {
                    pnewlikeExceed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ToggleEvent(false));
                        }
                    }, 800);
                }
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppInfo.inConversation = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppInfo.inConversation = false;
    }

    /**
     * Called for every received message, not only those from this target. Each arrival clears the
     * unread count of this target's private conversation. SparklyThemesOval content also opens the
     * chat/message_limit premium dialog while the activity is alive. The method returns true in
     * every case.
     */
    private final RongIMClient.OnReceiveMessageWrapperListener mUserReceiveObserver = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int i, boolean b, boolean b1) {

            SparklyValuate.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, mTargetId, null);
            if (message.getContent() instanceof SparklyThemesOval) {
                if (!AppUtils.isActivityAlive(SparklyWimdowNumbersActivity.this)) {
                    return true;
                }
                SparklyActiviy.openPremiumDialog(SparklyWimdowNumbersActivity.this, "chat/message_limit", 6, new SparklyActiviy.SparklyNumbersService() {
                    @Override
                    public void onPaySuccess() {
                        muteTimestamp.setVisibility(View.GONE);
                    }
                }, new SparklyActiviy.SparklySpinnerEmoji() {
                    @Override
                    public void onLeftBack() {

                    }

                    @Override
                    public void onRightBack() {
                        finish();
                    }
                }, mTargetId);
            }
            return true;
        }
    };

    /**
     * Refreshes the title when the cached user or group whose id equals the target changes.
     * runOnUiThread keeps setTitle on the main thread, whatever thread the callback comes from.
     */
    private final SparklyBorderReply.SparklyEaderThrough mUserDataObserver = new SparklyBorderReply.SparklyEaderThrough() {
        @Override
        public void onUserUpdate(final UserInfo userInfo) {
            if (TextUtils.equals(mTargetId, userInfo.getUserId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle();
                    }
                });
            }
        }

        @Override
        public void onGroupUpdate(final Group group) {
            if (TextUtils.equals(mTargetId, group.getId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle();
                    }
                });
            }
        }

        @Override
        public void onGroupUserInfoUpdate(SparklyGreyBitmap groupUserInfo) {
        }
    };

    /**
     * When no cached group or user info exists, the title falls back to the raw target id. Only a
     * GROUP with a non-empty id reads group info; every other case reads user info.
     * Customer-service and chatroom conversations also hide the right view. mConversationType must
     * be set before this runs.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(mTargetId) && mConversationType.equals(Conversation.ConversationType.GROUP)) {
            Group groupInfo = SparklyBorderReply.getInstance().getGroupInfo(mTargetId);
            mTitleBar.setTitle(groupInfo == null ? mTargetId : groupInfo.getName());
        } else {
            UserInfo userInfo = SparklyBorderReply.getInstance().getUserInfo(mTargetId);
            mTitleBar.setTitle(userInfo == null ? mTargetId : userInfo.getName());
        }

        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                || mConversationType.equals(Conversation.ConversationType.CHATROOM)) {
            mTitleBar.setRightVisible(false);
        }
    }

    /**
     * ViewModel that supplies typing status. It is assigned when the typing observer is set up,
     * before the observer is added.
     */
    private SparklyButton marqueeNewlike;

    /**
     * Sends the URL as remote-only, without the state expansion that hitHalfDirectories adds. It
     * is no subscriber: a posted SparklyForward goes to sendPrivatePhoto alone.
     */
    public void sendPrivateMessage(SparklyForward sparklyForward) {
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;

        Uri uri = Uri.parse(sparklyForward.getUrl());
        SparklyScaleFactory imageMessage = SparklyScaleFactory.obtain();
        imageMessage.setRemoteUri(uri);
        Message toEvaImageMessage = Message.obtain(mTargetId, conversationType, imageMessage);
        SparklyFalse.getInstance().sendMediaMessage(toEvaImageMessage, "", "", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }

            @Override
            public void onCanceled(Message message) {

            }
        });
    }

    /**
     * Runs on the posting thread for photos given by path. Because fromEva is passed as false, it
     * always takes the local-file upload branch.
     */
    @Subscribe
    public void sendPhotoPathEvent(PhotoPathEvent photoPathEvent) {
        //上传照片
        hitHalfDirectories(photoPathEvent.getPath(), false, photoPathEvent.isHasUrl());
    }

    /**
     * Runs on the main thread. isHasUrl picks the branch: true sends the URL as an image that is
     * already hosted, false uploads a local file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPrivatePhoto(SparklyForward sparklyForward) throws Exception {
        //上传照片
        hitHalfDirectories(sparklyForward.getUrl(), sparklyForward.isHasUrl(), false);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to <data dir>/blurPicture/<current millis>.jpg
     * and returns that file. On an IOException it returns null, which both callers treat as a
     * failed upload. The directory is created on first use, and a second save in the same
     * millisecond reuses the same name.
     */
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(getDataDir() + "/blurPicture/");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            File file1 = new File(getDataDir() + "/blurPicture/", System.currentTimeMillis() + ".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file1));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return file1;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sends a private video as a SparklyConfigurationEader message with the expansions state=1 and
     * videotime. When isHasUrl is true, the path is used as a remote URI and nothing is uploaded.
     * Otherwise localpath is added, and the uploader builds a thumbnail with FileUtils.resolvePath
     * and a blurred public copy of it. It collects attributes, PUTs the three files and registers
     * an album entry of type video with the duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPrivateVideo(SparklyReceivedConnection sparklyForward) throws Exception {

        if (sparklyForward.isHasUrl()) {
            Uri uri = Uri.parse(sparklyForward.getPath().toString());
            final SparklyConfigurationEader videoMessage = SparklyConfigurationEader.obtain();
            videoMessage.setRemoteUri(uri);
            Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, videoMessage);
            message.setCanIncludeExpansion(true);
            HashMap<String, String> expansion = new HashMap<>();
            expansion.put("state", "1");
            // videotime is stored as the decimal string of getTime().
            expansion.put("videotime", String.valueOf(sparklyForward.getTime()));
            message.setExpansion(expansion);
            SparklyFalse.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onCanceled(Message message) {

                }
            });
        } else {
            final SparklyConfigurationEader videoMessage = SparklyConfigurationEader.obtain(sparklyForward.getPath(), (sparklyForward.getPath()));
            Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, videoMessage);
            message.setCanIncludeExpansion(true);
            // The path is resolved from the content URI before sending, so the same value goes
            // into the expansion and into the uploader. An empty result fails the upload in
            // onAttached.
            String path = AppUtils.getFilePathFromUri(sparklyForward.getPath(), getContentResolver());
            HashMap<String, String> expansion = new HashMap<>();
            expansion.put("state", "1");
            expansion.put("videotime", sparklyForward.getTime() + "");
            expansion.put("localpath", path);
            message.setExpansion(expansion);

            SparklyFalse.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
                @Override
                public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {
                    if (TextUtils.isEmpty(path)) {
                        uploader.error();
                        return;
                    }
                    File privateFile = new File(path);

                    File thumbFile = new File(FileUtils.resolvePath(SparklyWimdowNumbersActivity.this, path));
                    if (TextUtils.isEmpty(thumbFile.getPath())) {
                        uploader.error();
                        return;
                    }

                    // The blur is made from the thumbnail, not from the video file.
                    Bitmap photoBitmap = BitmapFactoryInstrumentation.decodeFile(thumbFile.getPath());
                    Bitmap publicBitmap = EasyBlur.with(SparklyWimdowNumbersActivity.this).bitmap(photoBitmap).radius(20).scale(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                    File savedPublic = SparklyWimdowNumbersActivity.this.saveBitmapFile(publicBitmap);
                    if (savedPublic == null) {
                        uploader.error();
                        return;
                    }
                    File publicFile = new File(savedPublic.getPath());

                    Gson gsonBuilder = new Gson();
                    Observable.create(new ObservableOnSubscribe<SparklyFlipBean>() {
                        @Override
                        public void subscribe(ObservableEmitter<SparklyFlipBean> emitter) throws Exception {
                            SparklyFlipBean updateBean = new SparklyFlipBean();
                            // The video file itself uses getRawAttrs, while the thumbnail and the
                            // blurred copy use getFileAttrs.
                            updateBean.setPrivate_attrs(FileUtils.getRawAttrs(privateFile));
                            updateBean.setPreview_attrs(FileUtils.getFileAttrs(thumbFile));
                            updateBean.setPublic_attrs(FileUtils.getFileAttrs(publicFile));
                            emitter.onNext(updateBean);
                        }
                    }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.Observer<SparklyFlipBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final SparklyFlipBean SparklyFlipBean) {
                            if (SparklyFlipBean.getPrivate_attrs() == null || SparklyFlipBean.getPreview_attrs() == null || SparklyFlipBean.getPublic_attrs() == null) {
                                uploader.error();
                                return;
                            }

                            String objJson = !(gsonBuilder instanceof Gson) ? gsonBuilder.toJson(SparklyFlipBean) : GsonInstrumentation.toJson(gsonBuilder, SparklyFlipBean);

                            ApiObserver source = new ApiObserver() {
                                @Override
                                protected void onSuccess(Object o, String message) {

                                }

                                @Override
                                protected void onFailure(int i, String s) {
                                    new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                    LoadingDialogHelper.dismiss();
                                }

                                @Override
                                public void onNext(ResponseBody uploadBean) {

                                    try {
                                        String dataStr = uploadBean.string();
                                        SparklyDumpBean smallC = GsonInstrumentation.fromJson(new Gson(), dataStr, SparklyDumpBean.class);
                                        HashMap<String, Object> privateMap = new HashMap<>();
                                        // The order differs from the photo path. The thumbnail
                                        // (preview) goes first via putBody, then the video and the
                                        // blurred image via putBodyVideo.
                                        privateMap.put("Content-MD5", smallC.getData().getPreview_file().getDirectUpload().getHeaders().getContentMD5());
                                        privateMap.put("Content-Disposition", smallC.getData().getPreview_file().getDirectUpload().getHeaders().getContentDisposition());
                                        privateMap.put("Cache-Control", smallC.getData().getPreview_file().getDirectUpload().getHeaders().getCachecontrol());
                                        ApiClient.putBody(smallC.getData().getPreview_file().getDirectUpload().getUrl(), new ApiObserver() {
                                            @Override
                                            protected void onSuccess(Object o, String message) {

                                            }

                                            @Override
                                            protected void onFailure(int i, String s) {
                                                new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                                LoadingDialogHelper.dismiss();

                                            }

                                            @Override
                                            public void onNext(ResponseBody uploadBean) {
                                                //上传第二个
                                                HashMap<String, Object> privateMap = new HashMap<>();
                                                privateMap.put("Content-MD5", smallC.getData().getPrivate_file().getDirectUpload().getHeaders().getContentMD5());
                                                privateMap.put("Content-Disposition", smallC.getData().getPrivate_file().getDirectUpload().getHeaders().getContentDisposition());
                                                privateMap.put("Cache-Control", smallC.getData().getPrivate_file().getDirectUpload().getHeaders().getCachecontrol());
                                                ApiClient.putBodyVideo(smallC.getData().getPrivate_file().getDirectUpload().getUrl(), new ApiObserver() {
                                                    @Override
                                                    protected void onSuccess(Object o, String message) {

                                                    }

                                                    @Override
                                                    protected void onFailure(int i, String s) {
                                                        new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                                        LoadingDialogHelper.dismiss();

                                                    }

                                                    @Override
                                                    public void onNext(ResponseBody uploadBean) {
                                                        HashMap<String, Object> privateMap = new HashMap<>();
                                                        privateMap.put("Content-MD5", smallC.getData().getPublic_file().getDirectUpload().getHeaders().getContentMD5());
                                                        privateMap.put("Content-Disposition", smallC.getData().getPublic_file().getDirectUpload().getHeaders().getContentDisposition());
                                                        privateMap.put("Cache-Control", smallC.getData().getPublic_file().getDirectUpload().getHeaders().getCachecontrol());
                                                        ApiClient.putBodyVideo(smallC.getData().getPublic_file().getDirectUpload().getUrl(), new ApiObserver() {
                                                            @Override
                                                            protected void onSuccess(Object o, String message) {

                                                            }

                                                            @Override
                                                            protected void onFailure(int i, String s) {
                                                                new MessageDialog(SparklyWimdowNumbersActivity.this, s, 2).show();
                                                                LoadingDialogHelper.dismiss();

                                                            }

                                                            @Override
                                                            public void onNext(ResponseBody uploadBean) {
                                                                SparklyCloseBean SparklyCloseBean = new SparklyCloseBean();
                                                                SparklyCloseBean.setPrivate_key(smallC.getData().getPrivate_file().getKey());
                                                                SparklyCloseBean.setPreview_key(smallC.getData().getPreview_file().getKey());
                                                                SparklyCloseBean.setPublic_key(smallC.getData().getPublic_file().getKey());
                                                                SparklyCloseBean.setMedia_type("video");
                                                                // The duration sent is the event's time cast to int.
                                                                SparklyCloseBean.setDuration((int) sparklyForward.getTime());
                                                                ApiClient.postByJson("v2/albums", new DefaultApiObserver<JSONObject>() {
                                                                    @Override
                                                                    protected void onSuccess(JSONObject object, String message) {
                                                                        super.onSuccess(object, message);
                                                                        SparklyParametersBean SparklyParametersBean = JsonBeanUtil.parseObject(object, SparklyParametersBean.class);
                                                                        uploader.success(Uri.parse(SparklyParametersBean.getPublic_url()));
                                                                    }

                                                                    @Override
                                                                    protected void onFailure(int i, String message) {
                                                                        // A null server message skips the dialog, but the
                                                                        // loading dialog is still dismissed.
                                                                        if (message != null) {
                                                                            new MessageDialog(SparklyWimdowNumbersActivity.this, message, 2).show();
                                                                        }

                                                                        LoadingDialogHelper.dismiss();

                                                                    }
                                                                }, GsonInstrumentation.toJson(new Gson(), SparklyCloseBean));

                                                            }
                                                        }, privateMap, publicFile);
                                                    }
                                                }, privateMap, privateFile);
                                            }
                                        }, privateMap, thumbFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        uploader.error();
                                        LoadingDialogHelper.dismiss();
                                    }
                                }
                            };
                            ApiClient.postBodyVideo("v2/direct_uploads", source, objJson);
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploader.error();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // Unlike the photo path, a send error here shows the IM client's error
                    // message.
                    new MessageDialog(SparklyWimdowNumbersActivity.this, errorCode.msg, 2).show();
                }

                @Override
                public void onCanceled(Message message) {

                }
            });

        }

    }

    /**
     * Passes the path and time to SparklyCollector.sendMedia with the IM client's context, then
     * sends the target a typing status tagged RC:SightMsg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideo(SparklyAnimatedBanned sparklyForward) throws Exception {

        SparklyCollector.getInstance().sendMedia(SparklyFalse.getInstance().getContext(), Conversation.ConversationType.PRIVATE, mTargetId, sparklyForward.getPath(), sparklyForward.getTime());

        RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, mTargetId, "RC:SightMsg");
    }

}
