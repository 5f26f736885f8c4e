/*
 * Main tabbed screen, which also starts app-wide services. onCreate injects route extras, builds a
 * four-page pager, starts a 15-second notification-stats poll, connects the IM client, checks for
 * Play updates, loads countries, requests location and sets up billing. EventBus subscribers and
 * IM listeners react by switching tabs, showing dialogs rate-limited by a 7-second window, or
 * logging out. Every tab change goes through switchTab, which clicks the tab view so that
 * onTabClick does the selection, window flags and pager move. Public static fields expose
 * privilege counts, the current tab and the swipe direction to other code. onDestroy releases the
 * timer, location callback, unread observer, user-info provider and stats subscription.
 */
package com.norrero.moon.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norrero.moon.main.model.SparklyRobotSurface;
import com.norrero.moon.me.GThumbFragment;
import com.norrero.moon.me.SparklyLauchFragment;
import com.norrero.moon.me.event.NModityBackground;
import com.norrero.moon.me.event.SparklyLinear;
import com.norrero.moon.me.model.SparklyCarouselBean;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.bean.SparklyAnimationBean;
import com.galrafen.you.libs.bean.SparklyBirthdayPreviewBean;
import com.galrafen.you.libs.bean.SparklyMode;
import com.galrafen.you.libs.bean.SparklyWordBean;
import com.galrafen.you.libs.dialog.AnalyticsTracker;
import com.galrafen.you.libs.dialog.CustomScoreDialogFragment;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.http.api.SingleApiObserver;
import com.galrafen.you.libs.widget.AppDialogKtHelperKt;
import com.galrafen.you.libs.widget.DialogButtonCallback;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.SparklyChoiceLimited;
import com.galrafen.you.libs.widget.SparklyDoubleWhite;
import com.galrafen.you.libs.widget.SparklyMaster;
import com.galrafen.you.libs.widget.SparklyPressUfda;
import com.galrafen.you.libs.widget.SparklyVideolayoutFootview;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.galrafen.you.libs.widget.tab.SparklySlashDensityView;
import com.sparkly.passionwaves.R;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.SparklyValuate;
import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.event.SparklyCodeLayer;
import io.rong.imkit.event.SparklyTopbgIndicator;
import io.rong.imkit.manager.SparklyAssets;
import io.rong.imkit.userinfo.SparklyBackground;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.libpag.PAGView;

import adapter.MainPagerAdapter;

import event.BannedEvent;
import appevent.ChooseMatchEvent;
import appevent.ChooseWlmEvent;
import appevent.ChooseWlmTabEvent;
import event.LoginOutEvent;

import boost.BoostEndEvent;

import app.conversationlist.ConversationListFragment;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import event.ApiRemindEvent;
import events.NotificationEvent;
import events.LocationRequestEvent;
import event.PrivateMessageEvent;
import event.PromotionEvent;
import event.PopupEvent;
import event.RefreshEvent;
import event.RewardEvent;
import event.SystemEvent;
import event.TestOiceEvent;

import app.match.MatchFragment;

import payment.BillingManager;
import payment.PaymentFlow;

import tabevent.BoostCancelEvent;
import tabevent.MatchCountEvent;
import tabevent.WlmRefreshEvent;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.EventLogger;
import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import app.util.MessageDialog;
import app.util.MmkvStore;
import util.NotificationUtils;
import app.util.PreferenceStore;
import util.PopupHelper;
import app.util.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * The generated injector fills userId and launchType from the "uid" and "type" extras of this
 * route; onCreate triggers it before initTabs reads launchType.
 */
@Route(path = "/main/main_activity")
@Instrumented
public class SparklyWordActivity extends SparklyFlashchatbgActivity implements SparklySlashDensityView.OnTabClickListener {

    /**
     * The four privilege counters are overwritten by loadPrivileges on every onResume. They start
     * at 0 and, being static, keep the last server values even after this activity is gone.
     */
    public static int likeCount = 0;
    public static int matchCount = 0;
    public static int flashChatCount = 0;
    public static int unlockWlmCount = 0;
    /**
     * Set by the pager's page-change callback to the selected position, 0 to 3.
     */
    public static int currentTabIndex = 0;
    /** The match deck's card in motion: -1 left, 1 right, 0 none (the deck's video resumes only then). */
    public static int swipeDirection = 0;
    /**
     * Time of the last call to each isXxxRepeated check. Starting at 0 makes the first call in a
     * process report no repeat, because the current time is far more than 7000 ms past 0.
     */
    private static long lastFlashChatTime = 0, lastMatchedTime = 0, lastWlmTime = 0;
    private static long lastPremiumTime = 0;
    private static long lastPromotionTime = 0;
    /**
     * startPolling uses this as the period with no initial delay, so stats load at once and then
     * every 15 000 ms.
     */
    private final long pollIntervalMs = 15 * 1000L;
    /**
     * A non-empty userId makes connectRongIm react to messages whose UId matches it. For a launch
     * type other than "wlm" it also opens that private chat, after which both fields are cleared
     * to "".
     */
    @Autowired(name = "uid")
    String userId;
    /**
     * An empty value selects the match tab in initTabs and "wlm" selects the Me tab. onNewIntent
     * resets it to "" before reading the new extras.
     */
    @Autowired(name = "type")
    String launchType;
    GThumbFragment thumbFragment;
    /**
     * Time of the first back press. onBackPressed exits only if a second press comes within 2000
     * ms of it.
     */
    private long lastBackPressedTime = 0;
    private TextView devTagView;
    private ViewPager2 tabPager;
    private MatchFragment matchFragment;
    private SparklySlashDensityView tabMatch, tabMsg, tabMe, tabMyProfile;
    private RelativeLayout avatarLayout;
    private SparklyAssetsView avatarView;
    private View avatarBackground;
    /**
     * Last "wlmcnt" from the stats endpoint. Clicking the Me tab posts WlmRefreshEvent only while
     * it is above 0.
     */
    private int wlmUnreadCount = 0;
    /**
     * Registered after the IM connect attempt. It is removed in both finish and onDestroy, and
     * nulled each time so the second path skips it.
     */
    private SparklyAssets.SparklyFlagEssage assetsObserver;
    /**
     * Created by startPolling; cancelPolling and onDestroy cancel, purge and null it.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    private AppUpdateManager appUpdateManager;
    private com.google.android.play.core.install.InstallStateUpdatedListener installListener;
    /**
     * Held weakly. startLocationUpdates creates the callback once and registers it only while
     * get() still returns it; onDestroy removes, clears and nulls it.
     */
    private WeakReference<com.google.android.gms.location.LocationCallback> locationCallbackRef;
    private FusedLocationProviderClient locationClient;
    /**
     * True until the first subscription-purchase query result arrives in handleSubsPurchases.
     * While it is true, setupBilling initialises the billing manager; once it is false, onResume
     * re-queries purchases instead.
     */
    private boolean freshLaunch = true;

    /**
     * Holds the notification dialog after its first creation; while it is non-null,
     * showNotificationPermissionPrompt skips showing another.
     */
    private AlertDialog noticeDialog = null;
    /**
     * True while the boost animation plays; the notification prompt is suppressed meanwhile.
     */
    private boolean boostShowing;
    private PAGView boostPag;
    private View boostView;
    /**
     * getParent() is non-null only until the stub is inflated, which the profile guide and the
     * match-count animation both test. matchCountGuideView keeps the profile guide's inflated view
     * for reuse.
     */
    private ViewStub matchCountStub;
    private View matchCountGuideView;
    /**
     * The current stats subscription, replaced by every poll and disposed in onDestroy.
     */
    Disposable statsDisposable;

    public SparklyWordActivity() {
        // Built in the constructor so that the same listener instance is registered in
        // checkAppUpdate and unregistered in onDestroy.
        installListener = new com.google.android.play.core.install.InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // When the reported install status is 11 and a manager exists, Play Core is told
                // to complete the update.
                if (state.installStatus() == 11 && appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
            }
        };
    }

    private void initUserInfoProvider() {
        // The provider answers synchronously with null and fetches the avatar in the background.
        // The result reaches the IM kit later through refreshUserInfoCache, so views that asked
        // for the user are updated once the request finishes.
        SparklyBorderReply.getInstance().setUserInfoProvider(new SparklyBackground.SparklyLauchExternal() {
            @Override
            public UserInfo getUserInfo(String s) {
                ApiClient.get("v1/users/im_avatar/" + s, new DefaultApiObserver<JSONObject>() {

                    @Override
                    protected void onFailure(int code, String desc) {
                        super.onFailure(code, desc);

                        // On a failed lookup a placeholder named "Unknow" with no portrait is
                        // cached under the requested id.
                        UserInfo userInfo = new UserInfo(s, "Unknow", null);
                        SparklyBorderReply.getInstance().refreshUserInfoCache(userInfo);
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject, String desc) {
                        super.onSuccess(jsonObject, desc);
                        SparklyCarouselBean wordIgnoreBean = JsonBeanUtil.parseObject(jsonObject, SparklyCarouselBean.class);
                        // The cached entry uses the user_id from the reply, not the requested id,
                        // and the portrait is parsed from the returned url.
                        UserInfo userInfo = new UserInfo(wordIgnoreBean.getUser_id(), wordIgnoreBean.getNick_name(), Uri.parse(wordIgnoreBean.getUrl()));
                        SparklyBorderReply.getInstance().refreshUserInfoCache(userInfo);
                    }
                });
                return null;
            }
        }, true);
    }

    private void loadCountries() {
        // On success the raw country array is stored as a JSON string under "countrys"; nothing is
        // written otherwise.
        ApiClient.get("v1/countries", new DefaultApiObserver<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray jsonArray, String desc) {
                super.onSuccess(jsonArray, desc);
                PreferenceStore.getInstance().putString("countrys", jsonArray.toString());
            }
        });
    }

    private void showPremiumLimitIfNeeded() {
        // Opens the premium dialog at launch only when the "premium_pop" flag was stored as true;
        // the default is false.
        boolean shouldShow = PreferenceStore.getInstance().getBoolean("premium_pop", false);
        if (shouldShow) {
            SparklyActiviy.openPremiumDialog(this, "main/premium_limit_time", 0, null, null, "");
        }
    }

    private void showProfileCompleteGuide() {
        // Runs on every onResume. A pending filter reminder wins: it opens for result with request
        // code 102, which onActivityResult hands to matchFragment, and the guide is not shown this
        // time.
        if (AppInfo.needFilterRemind) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/filter_remind_activity").navigation(this, 102);
            return;
        }
        if (AppInfo.profileCompleted) {
            // The flag is cleared before showing, so each time profileCompleted is set the guide
            // appears once.
            AppInfo.profileCompleted = false;
            if (matchCountStub.getParent() != null) {
                // First use inflates the stub, which replaces it in the layout; later calls take
                // the else branch and reuse matchCountGuideView.
                matchCountGuideView = matchCountStub.inflate();
                super.setNavigationBarColor("#cc000000");
                if (matchCountGuideView != null) {
                    matchCountGuideView.setVisibility(View.VISIBLE);
                    PAGView view = matchCountGuideView.findViewById(R.id.pv_match_count);
                    TextView tv = matchCountGuideView.findViewById(R.id.tv_continue_to_swipe);
                    view.setPath("assets://profile_complete.pag");
                    tv.setText("Got It!");
                    view.setRepeatCount(1);
                    view.play();
                    // An empty listener makes the animation clickable, so taps on it are consumed
                    // instead of reaching the views below.
                    view.setOnClickListener(activity -> {
                    });
                    tv.setOnClickListener(activity -> dismissProfileGuide(view, activity));
                }
            } else {
                super.setNavigationBarColor("#cc000000");
                // The stub was already inflated, so the kept view is shown again. The animation is
                // reloaded only when it is not already playing, which avoids restarting one in
                // progress.
                if (matchCountGuideView != null) {
                    matchCountGuideView.setVisibility(View.VISIBLE);
                    PAGView view = matchCountGuideView.findViewById(R.id.pv_match_count);
                    TextView tv = matchCountGuideView.findViewById(R.id.tv_continue_to_swipe);
                    tv.setText("Got It!");
                    if (!view.isPlaying()) {
                        // The cache is released and the view resumed before the path is reset so
                        // the one-shot animation can play again from the start.
                        view.freeCache();
                        view.onResume();
                        view.setPath("assets://profile_complete.pag");
                        view.setRepeatCount(1);
                        view.play();
                    }
                }
            }
        }
    }

    private void reportWlmPageView() {
        // Logs a WLM page view with page=wlm; the reply is ignored beyond the base observer.
        ApiClient.post("v1/events/pv", new DefaultApiObserver<JSONObject>() {
        }, "page", "wlm");
    }

    private void loadPremiumProducts() {
        // The stored local price currency code is sent with the request, and it is "" when none
        // was saved yet.
        String priceCode = MmkvStore.getInstance().getString("local_price_code", "");
        ApiClient.singleGet("v3/premiums", new SingleApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String desc) {
                // The raw reply is cached under the "boost/select_product" key before parsing,
                // whether or not it lists products.
                UserSession.getInstance().savePremiumCache("boost/select_product", jsonObject);
                SparklyWordBean altResponseBean = JsonBeanUtil.parseObject(jsonObject, SparklyWordBean.class);
                List<SparklyMode> premProducts = altResponseBean.getPremium_products();
                // A null or empty product list skips the price lookup. Otherwise every product_id
                // is copied in order into an array for PaymentFlow. For example, two products give
                // a two-element array.
                if (premProducts != null && premProducts.size() > 0) {
                    String[] productIds = new String[premProducts.size()];
                    for (int mCorrectIndex = 0; mCorrectIndex < premProducts.size(); mCorrectIndex++) {
                        productIds[mCorrectIndex] = premProducts.get(mCorrectIndex).getProduct_id();
                    }
                    new PaymentFlow().fetchLocalPriceCode(productIds);
                }
            }

            // Failures and the subscription handle are both ignored, so a failed load leaves the
            // earlier cache in place.
            @Override
            protected void onFailure(int code, String desc) {
            }

            @Override
            protected void onSubscribeOuter(Disposable d) {
            }
        }, "event_key", "boost/select_product", "price_currency_code", priceCode);
    }

    private void showMatchedDialog(String title, String desc) {
        // The first call in a 7-second window uses show, and a repeat uses showAgain. Each call
        // moves the window. For calls at 0 s, 5 s and 13 s, the second call is a repeat (5000 ≤
        // 7000) but the third is not (8000 > 7000).
        if (!isMatchedRepeated()) {
            SparklyMaster.show(this, title, desc);
        } else {
            SparklyMaster.showAgain(this, title, desc);
        }
    }

    private void showFlashChatChoice(boolean isWin, String leftText, String leftBtn, String rightBtn, String imageUrl) {
        // Uses the same 7-second choice between show and showAgain, kept with the flash-chat
        // timestamp.
        if (!isFlashChatRepeated()) {
            SparklyChoiceLimited.show(this, isWin, leftText, leftBtn, rightBtn, imageUrl);
        } else {
            SparklyChoiceLimited.showAgain(this, isWin, leftText, leftBtn, rightBtn, imageUrl);
        }
    }

    private void requestLocationPermission() {
        // Requests coarse and fine location together; RxPermissions emits a single true only when
        // all requested permissions are granted.
        new com.tbruyelle.rxpermissions3.RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Boolean>() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // On a grant, location is read and uploaded right away; on a denial the app
                    // settings page opens so the user can enable it there.
                    startLocationUpdates();
                } else {
                    AppUtils.openAppSettings(getActivity());
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    private void initUnreadObserver() {
        // connectRongIm calls this on connect success, database open and connect error, and each
        // call builds and registers a new observer.
        assetsObserver = new SparklyAssets.SparklyFlagEssage() {
            @Override
            public void onCountChanged(int count) {
                // The badge is only touched while the activity is alive and the badge view exists.
                if (getActivity() != null && !isDestroyed() && !isFinishing() && $TextView(R.id.rc_conversation_unread_count) != null) {
                    if (count > 0) {
                        $TextView(R.id.rc_conversation_unread_count).setVisibility(View.VISIBLE);
                        // The badge has three styles. Above 99 it shows "99+" on the wide
                        // background; 10 to 99 shows the number on the same background and margin;
                        // 1 to 9 uses the narrow background and a smaller margin. Variant Aa picks
                        // a different margin dimension in each case.
                        if (count > 99) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams();
                            if (AppUtils.isVariantAa()) {
                                layoutParams.rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.typingCoverNested);
                            } else {
                                layoutParams.rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.extractionDacff);
                            }
                            $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.sparkly_mark));
                            $TextView(R.id.rc_conversation_unread_count).setText("99+");
                        } else if (count > 9) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams();
                            if (AppUtils.isVariantAa()) {
                                layoutParams.rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.typingCoverNested);
                            } else {
                                layoutParams.rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.extractionDacff);
                            }
                            $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.sparkly_mark));
                            $TextView(R.id.rc_conversation_unread_count).setText("" + count);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams();
                            if (AppUtils.isVariantAa()) {
                                layoutParams.rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.dismissMsguser);
                            } else {
                                layoutParams.rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.downloadAlert);
                            }
                            $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.sparkly_strings));
                            $TextView(R.id.rc_conversation_unread_count).setText("" + count);
                        }
                    } else {
                        // A count of 0 or less hides the badge.
                        $TextView(R.id.rc_conversation_unread_count).setVisibility(View.GONE);
                    }
                }
            }
        };
        SparklyAssets.getInstance().addObserver(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE}, assetsObserver);
    }

    private void handleCustomPush() {
        // Skipped entirely while ClickGuard blocks pushes; the pending flag then stays set for the
        // next onResume or RefreshEvent.
        if (ClickGuard.isPushBlocked())
            return;
        if (AppInfo.hasPendingPush) {
            // If the stored payload is empty, hasPendingPush is left true and the check repeats on
            // later calls.
            if (!TextUtils.isEmpty(PreferenceStore.getInstance().getText("push_need_cm"))) {
                PopupEvent bean = GsonInstrumentation.fromJson(new Gson(), PreferenceStore.getInstance().getText("push_need_cm"), PopupEvent.class);
                // An analytics event fires only when both type and event are present, before the
                // dialog is chosen.
                if (bean.getType() != null && bean.getEvent() != null) {
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "tumbsup_show", "event", bean.getEvent(), "tumbsup_type", bean.getType());
                }
                // The type picks the UI. "normal" opens the standard popup, "custom" the analytics
                // dialog and "reward" the reward lookup. Any other non-null type opens the score
                // dialog, and the last three require an event too.
                if (bean.getType() != null && bean.getType().equals("normal")) {
                    PopupHelper.showNormal(this);
                } else if (bean.getType() != null && bean.getType().equals("custom")) {
                    if (bean.getType() != null && bean.getEvent() != null) {
                        new AnalyticsTracker(this, bean.getType(), bean.getEvent()).show(getSupportFragmentManager(), "");
                    }
                } else if (bean.getType() != null && bean.getType().equals("reward")) {
                    if (bean.getType() != null && bean.getEvent() != null) {
                        getPushRewardData(bean.getRewardId(), bean.getEvent(), bean);
                    }
                } else {
                    if (bean.getType() != null && bean.getEvent() != null) {
                        new CustomScoreDialogFragment(this, bean.getType(), bean.getEvent(), bean.getData()).show(getSupportFragmentManager(), "");
                    }
                }
                // The payload and the flag are cleared after dispatch, so one stored push is
                // handled only once.
                PreferenceStore.getInstance().putString("push_need_cm", "");
                AppInfo.hasPendingPush = false;
            }
        }
    }

    private void initBilling() {
        // Passes setupBilling to ThreadUtils.execute rather than running it inline. onCreate calls
        // this, and onResume calls it again once freshLaunch is false.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                setupBilling();
            }
        });
    }

    private void loadPrivileges() {
        ApiClient.get("v1/privileges", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String desc) {
                super.onSuccess(jsonObject, desc);

                // The four static counters are replaced together from the privileges reply; a
                // failed request leaves the previous values.
                SparklyAnimationBean animBean = JsonBeanUtil.parseObject(jsonObject, SparklyAnimationBean.class);
                likeCount = animBean.getLike_count();
                matchCount = animBean.getMatch_count();
                flashChatCount = animBean.getFlash_chat_count();
                unlockWlmCount = animBean.getUnlock_wlm_count();
            }
        });
    }

    private void cancelPolling() {
        // cancel stops future runs, purge drops the cancelled task, and nulling the field lets
        // onDestroy skip a second cancel.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    private void showPromotionDialog(String title, String content, String price, String imageUrl, String points) {
        // Uses the same 7-second show or showAgain choice, kept with the promotion timestamp.
        if (!isPromotionRepeated()) {
            SparklyDoubleWhite.show(this, title, content, price, imageUrl, points);
        } else {
            SparklyDoubleWhite.showAgain(this, title, content, price, imageUrl, points);
        }
    }

    private void connectRongIm() {
        // The IM token comes from v1/imtoken; the connection is attempted only after that request
        // succeeds.
        ApiClient.get("v1/imtoken", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String desc) {
                super.onSuccess(jsonObject, desc);
                SparklyValuate.connect(jsonObject.getString("token"), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // After connecting, the unread observer is registered and read receipts
                        // are enabled for private chats.
                        initUnreadObserver();
                        SparklyChoice.conversationConfig().setSupportReadReceiptConversationType(Conversation.ConversationType.PRIVATE);
                        // The message listener and the launch routing below apply only when a uid
                        // extra was injected.
                        if (!TextUtils.isEmpty(userId)) {
                            RongIMClient.getInstance().addOnReceiveMessageListener(new OnReceiveMessageWrapperListener() {
                                @Override
                                public void onReceivedMessage(Message message, ReceivedProfile receivedProfile) {
                                    // Only messages whose UId equals the injected userId are
                                    // handled; the rest are ignored.
                                    if (message != null && message.getUId() != null && message.getUId().equals(userId)) {
                                        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                            // Nothing is done once the activity is finishing or
                                            // destroyed; otherwise UI work is posted to the main
                                            // thread.
                                            if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                                                return;
                                            } else {
                                                com.luck.picture.lib.thread.PictureThreadUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, message.getTargetId());
                                                    }
                                                });
                                            }
                                        } else if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                                            // A system message's extra JSON is parsed. "wlm"
                                            // selects tab 2 and "matched" tab 0, and other types
                                            // are ignored.
                                            if (message.getContent() != null && message.getContent().getExtra() != null) {
                                                SparklyBirthdayPreviewBean bean = GsonInstrumentation.fromJson(new Gson(), message.getContent().getExtra(), SparklyBirthdayPreviewBean.class);
                                                if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                com.luck.picture.lib.thread.PictureThreadUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (bean.getType().equals("wlm")) {
                                                            switchTab(2);
                                                        } else if (bean.getType().equals("matched")) {
                                                            switchTab(0);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            });


                            // A launch type that is set and is not "wlm" switches to the message
                            // tab and opens the chat with userId. Both fields are then cleared so
                            // this routing is not repeated.
                            if (!TextUtils.isEmpty(launchType) && !launchType.equals("wlm")) {
                                com.luck.picture.lib.thread.PictureThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchTab(1);
                                        SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, userId);
                                        launchType = "";
                                        userId = "";
                                    }
                                });
                            }
                        }
                        // After connecting, the current intent's conversation extras are routed,
                        // so a notification tap can open its chat.
                        handleIntentRoute(getIntent());
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                        // The unread badge observer is also set up when only the local database
                        // opened or the connect failed.
                        initUnreadObserver();
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                        initUnreadObserver();
                    }
                });
            }
        });
        // FCM token upload for variants Aa and Bb starts at once, independent of the IM token
        // request.
        if (AppUtils.isVariantAa() || AppUtils.isVariantBb()) {
            uploadFcmToken();
        }
    }

    // Each returns true when called again within 7 seconds of its previous call.
    public static synchronized boolean isFlashChatRepeated() {
        long now = System.currentTimeMillis();
        // A repeat means now minus the last call is at most 7000 ms; with a last call at 10 000
        // and now at 16 500, 6 500 ≤ 7000 gives true. The timestamp is updated even on a repeat,
        // so a steady stream keeps counting as repeats.
        boolean duplicate = now - lastFlashChatTime <= 7000;
        lastFlashChatTime = now;
        return duplicate;
    }

    public static synchronized boolean isWlmRepeated() {
        // The WLM-notice window has its own timestamp, so it does not interact with the other four
        // checks.
        long now = System.currentTimeMillis();
        boolean duplicate = now - lastWlmTime <= 7000;
        lastWlmTime = now;
        return duplicate;
    }

    public static synchronized boolean isMatchedRepeated() {
        long now = System.currentTimeMillis();
        boolean dup = now - lastMatchedTime <= 7000;
        lastMatchedTime = now;
        return dup;
    }

    public static synchronized boolean isPremiumRepeated() {
        // Besides gating the premium-time popup, this check is also called from onDestroy, where
        // calling it records the destroy time as the last premium time.
        long now = System.currentTimeMillis();
        boolean dup = now - lastPremiumTime <= 7000;
        lastPremiumTime = now;
        return dup;
    }

    public static synchronized boolean isPromotionRepeated() {
        long now = System.currentTimeMillis();
        boolean dup = now - lastPromotionTime <= 7000;
        lastPromotionTime = now;
        return dup;
    }

    /**
     * Reloads the current user from v1/me, saves it in UserSession and then loads the saved avatar
     * into the bottom-bar avatar view.
     */
    private void currentNavbarheightClicksSunRetypeEmotion() {
        ApiClient.get("v1/me", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            @SuppressLint("SetTextI18n")
            protected void onSuccess(JSONObject jsonObject, String desc) {
                super.onSuccess(jsonObject, desc);
                UserSession.getInstance().saveUser(jsonObject);
                ImageLoader2.loadImage(avatarView, UserSession.getInstance().getAvatar());
            }
        });
    }

    private void uploadLocation(Location location) {
        // With no last known fix (null), the server resolves location from the request's IP
        // instead.
        if (location == null) {
            ApiClient.post("v1/location/ip_geocoding", new IpGeocodingCallback(this));
            return;
        }
        // Stored as "longitude,latitude"; longitude 2.35 and latitude 48.85 give "2.35,48.85".
        PreferenceStore.getInstance().putString("gps_location", location.getLongitude() + "," + location.getLatitude());
        ApiClient.post("v1/location", new LocationGeocodingCallback(this), "longitude", location.getLongitude() + "", "latitude", location.getLatitude() + "");
    }

    private void handleSubsPurchases(BillingResult billingResult, List<Purchase> purchaseList) {
        // The first subscription query result clears freshLaunch, so later onResume calls re-query
        // purchases instead of re-initialising billing.
        freshLaunch = false;
        for (int i = 0; i < purchaseList.size(); i++) {
            Purchase purchase = purchaseList.get(i);
            // Only unacknowledged subscriptions are reported, each with its JSON and the account
            // id under "userId", or "" when it is empty.
            if (!purchase.isAcknowledged()) {
                ApiClient.post("v2/orders/google_replacement_order", new UserReplacementOrderCallback(this), "userId", TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId()) ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId(), "data", purchase.getOriginalJson());
            }
        }
    }

    private void handleInAppPurchases(BillingResult billingResult, List<Purchase> purchaseList) {
        for (int i = 0; i < purchaseList.size(); i++) {
            Purchase purchase = purchaseList.get(i);
            // Unacknowledged in-app purchases are reported the same way, with the account id sent
            // under "orderId"; this path does not change freshLaunch.
            if (!purchase.isAcknowledged()) {
                ApiClient.post("v2/orders/google_replacement_order", new OrderReplacementCallback(this), "orderId", TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId()) ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId(), "data", purchase.getOriginalJson());
            }
        }
    }

    private void dismissProfileGuide(PAGView view, View activity) {
        // Stopping and freeing the animation before hiding releases its resources; the navigation
        // bar is then returned to its light colour.
        view.stop();
        view.freeCache();
        matchCountGuideView.setVisibility(View.GONE);
        super.setNavigationBarColor("#FBFBFB");
    }

    private void showWlmSystemNotice(String title, String content, boolean bln) {
        // Uses the same 7-second show or showAgain choice, kept with the WLM timestamp.
        if (!isWlmRepeated()) {
            SparklyVideolayoutFootview.show(this, title, content, bln);
        } else {
            SparklyVideolayoutFootview.showAgain(this, title, content, bln);
        }
    }

    private void uploadFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed task or a null token sends nothing.
                if (!task.isSuccessful()) {
                    return;
                }
                if (task.getResult() != null) {
                    String token = task.getResult();
                    // The token is posted with the current notification-enabled state, so calling
                    // this again after a grant updates allow_notify on the server.
                    ApiClient.post("v1/fcm_token", new DefaultApiObserver<JSONObject>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        protected void onFailure(int code, String desc) {
                            super.onFailure(code, desc);
                        }

                        @Override
                        @SuppressLint("SetTextI18n")
                        protected void onSuccess(JSONObject jsonObject, String desc) {
                            super.onSuccess(jsonObject, desc);
                        }
                    }, "token", token, "allow_notify", NotificationUtils.isEnabled(getApplicationContext()));
                }
            }
        });
    }

    private void initLocationClient() {
        // The client is created once, from the application context. startLocationUpdates does
        // nothing while it is null, so onCreate calls this first.
        if (locationClient == null) {
            locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
    }

    private void logoutToLogin(boolean banned, String content, String email) {
        // Polling stops first so that no stats request runs during logout.
        cancelPolling();
        Intent intent = new Intent();
        // A ban sets "banned" with the message content and email; a plain logout sets only
        // "kitOut".
        intent.putExtra(banned ? "banned" : "kitOut", true);
        if (banned) {
            intent.putExtra("content", content);
            intent.putExtra("email", email);
        }
        intent.setClass(this, SparklyBindOrientationActivity.class);
        startActivity(intent);

        // After the login screen is started, the IM session, stored preferences and token are
        // cleared, and every other activity in the stack is finished.
        SparklyValuate.getInstance().logout();
        PreferenceStore.getInstance().clear();
        AppInfo.token = "";
        SparklyLonglashes.getInstance().getActivityStack().finishActivitiesExcept(SparklyBindOrientationActivity.class);
    }

    private void startLocationUpdates() {
        // If the activity is alive and neither fine nor coarse location is granted, the method
        // returns without reading location.
        if (AppUtils.isActivityAlive(getActivity())) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (locationCallbackRef == null) {
            // A single callback with an empty result handler is created once per instance; updates
            // are requested only to keep the provider active.
            locationCallbackRef = new WeakReference<>(new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                }
            });
        }
        try {
            FusedLocationProviderClient client = null;
            if (null != locationClient) {
                client = locationClient;
                // The last known location is uploaded on every call; a null fix falls back to IP
                // geocoding in uploadLocation.
                client.getLastLocation().addOnSuccessListener(location -> {
                    SparklyWordActivity.this.uploadLocation(location);
                });

                if (null != locationCallbackRef && null != locationCallbackRef.get()) {
                    if (null != locationClient) {
                        // Updates use a default LocationRequest and arrive on the main looper.
                        locationClient.requestLocationUpdates(LocationRequest.create(), locationCallbackRef.get(), Looper.getMainLooper());
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
    }

    private void initTabs() {
        tabPager = findViewById(R.id.tabPager);
        // The page order is 0 match, 1 conversation list, 2 thumb fragment and 3 launch fragment.
        // matchFragment and thumbFragment must be built before this runs, as onCreate does.
        List<Fragment> list = new ArrayList<>();
        list.add(matchFragment);
        list.add(new ConversationListFragment());
        list.add(thumbFragment);
        list.add(new SparklyLauchFragment());
        MainPagerAdapter adapter = new MainPagerAdapter(this, list);
        tabPager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through the tab handlers. The offscreen limit
        // equals the page count (4), which keeps every page alive.
        tabPager.setSaveEnabled(false);
        tabPager.setUserInputEnabled(false);
        tabPager.setOffscreenPageLimit(adapter.getItemCount());
        tabMatch = findViewById(R.id.tabMatch);
        tabMatch.setTabClickListener(this);
        tabMsg = findViewById(R.id.tabMsg);
        tabMsg.setTabClickListener(this);
        tabMe = findViewById(R.id.tabMe);
        tabMyProfile = findViewById(R.id.tabmyprofile);
        avatarView = findViewById(io.rong.imkit.R.id.iv_avatar);
        avatarBackground = findViewById(R.id.view_avbg);
        tabPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Kept in the static field so other code can read which tab is shown.
                currentTabIndex = position;
            }
        });
        avatarLayout = findViewById(R.id.ll_avatar);
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar shows page 3, deselects the other three tabs and applies the
                // highlighted avatar background.
                tabPager.setCurrentItem(3, false);
                tabMatch.setSelected(false);
                tabMsg.setSelected(false);
                tabMe.setSelected(false);
                avatarBackground.setBackgroundResource(R.drawable.sparkly_options_multiple);
            }
        });
        boostPag = findViewById(R.id.pv_boost_center);
        boostView = findViewById(R.id.boost_view);
        matchCountStub = findViewById(R.id.vs_add_match_out);
        tabMe.setTabClickListener(this);
        // An empty launch type selects the match tab and "wlm" selects the Me tab. Any other type
        // leaves the default page, and connectRongIm later moves to messages.
        if (TextUtils.isEmpty(launchType)) {
            switchTab(SparklyRobotSurface.match.getValue());
        } else if (launchType.equals("wlm")) {
            switchTab(SparklyRobotSurface.Me.getValue());
        }
        devTagView = findViewById(R.id.tv_main_dev_tag);
        tabMyProfile.setTabClickListener(this);
    }

    private void showBoostDialog() {
        // Runs only while the activity is alive, the "boost_show" preference is true (the default)
        // and the user has a boost.
        if (AppUtils.isActivityAlive(getActivity())) {
            boolean showTimes = PreferenceStore.getInstance().getBoolean("boost_show", true);
            if (showTimes && UserSession.getInstance().hasBoost()) {
                AppDialogKtHelperKt.createBoostDialog(getActivity(), new DialogButtonCallback() {
                    @Override
                    public void onLeftBack() {
                        // Either button sets "boost_show" to false, so the dialog does not return
                        // until the preferences are cleared, which logoutToLogin does.
                        PreferenceStore.getInstance().putBoolean("boost_show", false);
                        EventBus.getDefault().post(new BoostCancelEvent());
                    }

                    @Override
                    public void onRightBack() {
                        // boostShowing stays true from acceptance until the one-shot animation
                        // ends; during that time notification prompts are suppressed.
                        boostShowing = true;
                        PreferenceStore.getInstance().putBoolean("boost_show", false);
                        reportBoostShown();
                        boostView.setVisibility(View.VISIBLE);
                        boostPag.setVisibility(View.VISIBLE);
                        boostPag.setPath("assets://boost_animation.pag");
                        boostPag.setRepeatCount(1);
                        boostPag.play();
                        boostPag.addListener(new PAGView.PAGViewListener() {
                            @Override
                            public void onAnimationStart(PAGView pagView) {
                            }

                            @Override
                            public void onAnimationEnd(PAGView pagView) {
                                // At the end of the animation the overlay is hidden and
                                // BoostEndEvent is posted.
                                boostShowing = false;
                                boostPag.setVisibility(View.GONE);
                                boostView.setVisibility(View.GONE);
                                EventBus.getDefault().post(new BoostEndEvent());
                            }

                            @Override
                            public void onAnimationCancel(PAGView pagView) {
                            }

                            @Override
                            public void onAnimationRepeat(PAGView pagView) {
                            }

                            @Override
                            public void onAnimationUpdate(PAGView pagView) {
                            }
                        });
                    }
                });
            }
        }
    }

    private void queryBillingPurchases(boolean loadProducts) {
        // Nothing is queried until the billing manager has a client.
        if (BillingManager.getInstance().getBillingClient() != null) {
            SparklyWordActivity activity = SparklyWordActivity.this;
            // Subscriptions and in-app purchases are queried separately, and each result goes to
            // its own handler.
            BillingManager.getInstance().getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchaseList) -> {
                activity.handleSubsPurchases(billingResult, purchaseList);
            });
            BillingManager.getInstance().getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchaseList) -> {
                activity.handleInAppPurchases(billingResult, purchaseList);
            });

            // Premium products are loaded only on the first, post-connection query.
            if (loadProducts) {
                loadPremiumProducts();
            }
        }
    }

    private void showNotificationPermissionPrompt(int scene) {
        // Does nothing once notifications are enabled. Otherwise the show event is logged on every
        // call, even when no dialog follows.
        if (!NotificationUtils.isEnabled(getActivity())) {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "notice_show", "notice_scene", String.valueOf(scene), "notice_source", getResources().getString(org.libpag.R.string.app_name) + "授权通知", "notice_type", "在线Push");
            // At most one dialog per activity instance, and none while the boost animation plays.
            if (noticeDialog == null && !boostShowing) {
                noticeDialog = SparklyActiviy.showNotificationDialog(getActivity(), new SparklyActiviy.SparklySpinnerEmoji() {

                    @Override
                    public void onLeftBack() {
                        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_notice_reject", "notice_scene", String.valueOf(scene), "notice_source", getResources().getString(org.libpag.R.string.app_name) + "授权通知", "notice_type", "在线Push");
                        // Rejecting still posts SparklyTopbgIndicator with the scene, so listeners
                        // learn the prompt closed.
                        EventBus.getDefault().post(new SparklyTopbgIndicator(scene));
                    }

                    @Override
                    public void onRightBack() {
                        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_notice_allow", "notice_scene", String.valueOf(scene), "notice_source", getResources().getString(org.libpag.R.string.app_name) + "授权通知", "notice_type", "在线Push");
                        // On API 33 and later the runtime notification permission is requested.
                        // Older versions, and a denial, open the app settings instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            new com.tbruyelle.rxpermissions3.RxPermissions(SparklyWordActivity.this)
                                    .request(Manifest.permission.POST_NOTIFICATIONS)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(Boolean granted) {

                                            if (granted) {
                                                // On a grant, the scene indicator is posted, and
                                                // variants Aa and Bb re-upload the FCM token with
                                                // the new notification state.
                                                EventBus.getDefault().post(new SparklyTopbgIndicator(scene));
                                                if (AppUtils.isVariantAa() || AppUtils.isVariantBb()) {
                                                    uploadFcmToken();
                                                }
                                            } else {
                                                AppUtils.openAppSettings(getActivity());
                                            }
                                        }
                                    });
                        } else {
                            AppUtils.openAppSettings(getActivity());
                        }
                    }
                });
            }
        }
    }

    private void loadNotificationStats() {
        // Called by the poll timer and by SparklyLinear events.
        ApiClient.singleGet("v1/notifications/stats", new SingleApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String desc) {
                // fastjson's getIntValue gives 0 for a missing key, which hides the badge. The
                // server timestamp is kept in AppInfo.
                wlmUnreadCount = jsonObject.getIntValue("wlmcnt");
                AppInfo.wlmTimestamp = jsonObject.getString("timestamp");
                if (AppUtils.isActivityAlive(getActivity())) {
                    if (wlmUnreadCount > 0) {
                        $TextView(R.id.rc_wlm_unread_count).setVisibility(View.VISIBLE);
                        // Examples: a count of 150 shows "99+", 42 shows "42", both on the wide
                        // background; 7 shows "7" on the narrow one.
                        if (wlmUnreadCount > 99) {
                            ((RelativeLayout.LayoutParams) $TextView(R.id.rc_wlm_unread_count).getLayoutParams()).rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.typingCoverNested);
                            $TextView(R.id.rc_wlm_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.sparkly_mark));
                            $TextView(R.id.rc_wlm_unread_count).setText("99+");
                        } else if (wlmUnreadCount > 9) {
                            ((RelativeLayout.LayoutParams) $TextView(R.id.rc_wlm_unread_count).getLayoutParams()).rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.typingCoverNested);
                            $TextView(R.id.rc_wlm_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.sparkly_mark));
                            $TextView(R.id.rc_wlm_unread_count).setText(wlmUnreadCount + "");
                        } else {
                            ((RelativeLayout.LayoutParams) $TextView(R.id.rc_wlm_unread_count).getLayoutParams()).rightMargin = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.dismissMsguser);
                            $TextView(R.id.rc_wlm_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.sparkly_strings));
                            $TextView(R.id.rc_wlm_unread_count).setText(wlmUnreadCount + "");
                        }
                    } else {
                        $TextView(R.id.rc_wlm_unread_count).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onFailure(int code, String desc) {
            }

            @Override
            protected void onSubscribeOuter(Disposable d) {
                // The latest subscription is kept so that onDestroy can dispose it.
                statsDisposable = d;
            }
        });
    }

    private void handleIntentRoute(Intent intent) {
        // The guard checks the parameter's extras but reads values from getIntent(); onNewIntent
        // calls setIntent first so both refer to the same intent.
        if (intent != null && intent.getExtras() != null && getIntent().getStringExtra("ConversationType") != null) {
            if (getIntent().getStringExtra("ConversationType").equals("private")) {
                // "private" opens the chat named by the targetId extra.
                SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("targetId"));
            } else if (getIntent().getStringExtra("ConversationType").equals("system")) {
                // "system" loads the message by its messageId extra (default 0), then switches
                // tabs by the type in the message's extra JSON: "wlm" to 2 and "matched" to 0.
                RongIMClient.getInstance().getMessage(getIntent().getIntExtra("messageId", 0), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (message != null && message.getContent() != null && message.getContent().getExtra() != null) {
                            SparklyBirthdayPreviewBean bean = GsonInstrumentation.fromJson(new Gson(), message.getContent().getExtra(), SparklyBirthdayPreviewBean.class);
                            if (bean.getType().equals("wlm")) {
                                switchTab(2);
                            } else if (bean.getType().equals("matched")) {
                                switchTab(0);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        }
    }

    private void startPolling() {
        // Each call creates a new timer; onCreate calls this once.
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                loadNotificationStats();
            }
        };
        // With a delay of 0 the first stats load runs immediately, then every pollIntervalMs (15
        // 000 ms).
        pollTimer.schedule(pollTask, 0L, pollIntervalMs);
    }

    private void checkAppUpdate() {
        // The manager is created lazily, and the install listener is registered once with it.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(installListener);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo updateInfo) {
                // An available update starts a flexible flow, and a developer-triggered update in
                // progress resumes as immediate. A downloaded update offers a restart snackbar.
                // Both flows use request code 0 and skip a destroyed activity.
                if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    try {
                        if (appUpdateManager != null && !isDestroyed()) {
                            appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, getActivity(), 0);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        if (appUpdateManager != null && !isDestroyed()) {
                            appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, getActivity(), 0);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SparklyTestOice(TestOiceEvent event) throws Exception {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bannedEvent(BannedEvent event) {
        // A ban logs out with a flag and passes the event's content and email on to the login
        // screen.
        logoutToLogin(true, event.getContent(), event.getEmail());
    }

    @Override
    public void onTabClick(SparklySlashDensityView view) {
        // Only the clicked tab ends up selected; the other three are deselected.
        tabMatch.setSelected(view.getId() == R.id.tabMatch);
        tabMsg.setSelected(view.getId() == R.id.tabMsg);
        tabMe.setSelected(view.getId() == R.id.tabMe);
        tabMyProfile.setSelected(view.getId() == R.id.tabmyprofile);

        if (view.getId() == R.id.tabMatch) {
            // Screen capture protection depends on "can_secure" being 2, which is also the
            // default. The message tab adds FLAG_SECURE, and every other tab clears it.
            if (PreferenceStore.getInstance().getInt("can_secure", 2) == 2) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_match");
            tabPager.setCurrentItem(SparklyRobotSurface.match.getValue(), false);
        } else if (view.getId() == R.id.tabMsg) {
            if (PreferenceStore.getInstance().getInt("can_secure", 2) == 2) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            tabPager.setCurrentItem(SparklyRobotSurface.Msg.getValue(), false);
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_im");
            // When ClickGuard blocks, the method returns here, which also skips the avatar
            // background reset at the end.
            if (ClickGuard.isMessageTabBlocked())
                return;

            EventBus.getDefault().post(new NModityBackground());
        } else if (view.getId() == R.id.tabMe) {
            if (PreferenceStore.getInstance().getInt("can_secure", 2) == 2) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // Opening the Me tab reports a page view, refreshes the WLM list only when unread
            // items exist, and hides the badge.
            reportWlmPageView();
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_wlm");
            if (wlmUnreadCount > 0) {
                EventBus.getDefault().post(new WlmRefreshEvent());
            }
            $TextView(R.id.rc_wlm_unread_count).setVisibility(View.GONE);
            tabPager.setCurrentItem(SparklyRobotSurface.Me.getValue(), false);
        } else if (view.getId() == R.id.tabmyprofile) {
            if (PreferenceStore.getInstance().getInt("can_secure", 2) == 2) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            tabPager.setCurrentItem(3, false);
            tabMatch.setSelected(false);
            tabMsg.setSelected(false);
            tabMe.setSelected(false);
        }
        // Every other path resets the avatar background, including the profile tab, unlike the
        // avatar tap, which highlights it.
        avatarBackground.setBackgroundResource(R.drawable.sparkly_input_toggle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAvatar(SparklyCodeLayer event) throws Exception {
        // Shows the new avatar sent by the event in the bottom bar.
        ImageLoader2.loadImage(avatarView, event.getAvatar());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkPermissionsEvent(LocationRequestEvent event) throws Exception {
        // Starts the location permission flow when another screen posts LocationRequestEvent.
        requestLocationPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkRewardEvent(RewardEvent event) throws Exception {
        PopupHelper.showNormal(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseMatchEvent(ChooseMatchEvent event) {
        switchTab(SparklyRobotSurface.match.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseWLMEvent(ChooseWlmEvent event) {
        // Shows the Me tab and asks its list to refresh.
        switchTab(SparklyRobotSurface.Me.getValue());
        EventBus.getDefault().post(new WlmRefreshEvent());
    }

    @Override
    public void finish() {
        // The unread observer is detached as soon as the activity finishes; nulling the field
        // makes onDestroy skip it.
        super.finish();
        SparklyAssets.getInstance().removeObserver(assetsObserver);
        assetsObserver = null;
    }

    @Subscribe
    public void freshWlmCountEvent(SparklyLinear event) {
        loadNotificationStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gigaRtpChannel(RefreshEvent event) throws Exception {
        handleCustomPush();
    }

    @Subscribe
    public void loginOutEvent(LoginOutEvent event) {
        logoutToLogin(false, "", "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyCheckEvent(NotificationEvent event) throws Exception {
        // Shows the notification prompt for the event's scene.
        showNotificationPermissionPrompt(event.getScene());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for codes 101 and 102 with OK or cancelled status are passed to
        // matchFragment; 102 comes from the filter reminder.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            if (requestCode == 101 || requestCode == 102) {
                if (matchFragment != null) {
                    matchFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses are needed to exit. A first press at 10 000 ms shows the hint; a second at
        // 11 500 (1 500 ≤ 2000) disconnects billing and exits, while one at 12 500 shows the hint
        // again.
        if (System.currentTimeMillis() - lastBackPressedTime > 2000) {
            lastBackPressedTime = System.currentTimeMillis();
            new MessageDialog(this, "Press again to exit " + getResources().getString(org.libpag.R.string.app_name), 2).show();
        } else {
            BillingManager.getInstance().disconnect();
            lastBackPressedTime = 0;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initTabs looks up its views.
        setContentView(R.layout.sparkly_alpha_broadcast);
        setStatusMode();
        initUserInfoProvider();
        // The check prevents registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setStatusMode();
        // Injection must come before initTabs and connectRongIm, which read launchType and userId.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        showPremiumLimitIfNeeded();
        // The location client has to exist before startLocationUpdates runs.
        initLocationClient();
        // The two fragments are created before initTabs places them at pages 0 and 2.
        thumbFragment = new GThumbFragment();
        matchFragment = new MatchFragment();
        initTabs();
        startPolling();
        connectRongIm();
        checkAppUpdate();
        loadCountries();
        startLocationUpdates();
        initBilling();
        currentNavbarheightClicksSunRetypeEmotion();
        showBoostDialog();
        // Every other activity in the stack is finished, leaving this screen as the root.
        SparklyLonglashes.getInstance().getActivityStack().finishActivitiesExcept(SparklyWordActivity.class);
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "fb_launch_start_main");
        if (AppUtils.isDarkMode()) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.layoutInitializer));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed instance.
        EventBus.getDefault().unregister(this);
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installListener);
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        // Updates are removed only while the weak reference still holds the callback.
        if (null != locationCallbackRef && null != locationCallbackRef.get()) {
            locationClient.removeLocationUpdates(locationCallbackRef.get());
            locationCallbackRef.clear();
            locationCallbackRef = null;
        }
        if (assetsObserver != null) {
            SparklyAssets.getInstance().removeObserver(assetsObserver);
            assetsObserver = null;
        }
        if (SparklyBorderReply.getInstance() != null) {
            // Clears the IM kit's user-info provider, which referenced this activity.
            SparklyBorderReply.getInstance().setUserInfoProvider(null, false);
        }
        if (statsDisposable != null) {
            statsDisposable.dispose();
        }
        if (boostPag != null) {
            boostPag.stop();
        }
        // This call records the current time as the premium check. The premium popup is dismissed
        // only if a premium-time check ran within the previous 7 seconds.
        if (isPremiumRepeated()) {
            SparklyPressUfda.dismissPopup(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that handleIntentRoute's getIntent() sees the new extras.
        setIntent(intent);
        launchType = "";
        if (intent != null) {
            // A type of "wlm" selects tab 2, while "flashchat" and "user_msg" select tab 1. Any
            // non-empty type is kept in launchType.
            if (intent.getExtras() != null && intent.getExtras().getString("type") != null && !intent.getExtras().getString("type").isEmpty()) {
                launchType = intent.getExtras().getString("type");
                if (intent.getExtras().getString("type").equals("wlm")) {
                    switchTab(2);
                } else if (intent.getExtras().getString("type").equals("flashchat")) {
                    switchTab(1);
                } else if (intent.getExtras().getString("type").equals("user_msg")) {
                    switchTab(1);
                }
            }
            // When a non-empty uid comes with a type other than "wlm", the message tab opens with
            // that chat, and the method returns before conversation-type routing.
            if (intent.getExtras() != null && !launchType.equals("wlm")) {
                if (intent.hasExtra("uid")) {
                    String uid = intent.getExtras().getString("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        switchTab(1);
                        SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, uid);
                        return;
                    }
                }
            }
        }
        handleIntentRoute(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar and privileges are refreshed on every return to the screen.
        ImageLoader2.loadImage(avatarView, UserSession.getInstance().getAvatar());
        loadPrivileges();
        // Purchases are re-queried only after the first subscription query has completed.
        if (!freshLaunch) {
            initBilling();
        }
        handleCustomPush();
        if (AppUtils.isDarkMode()) {
            ((ViewGroup) tabMatch.getParent()).setBackgroundColor(Color.parseColor("#1D1F1E"));
        }
        // Shows the profile-complete guide or the filter reminder when one is pending.
        showProfileCompleteGuide();
        setStatusMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void privateMsg(PrivateMessageEvent event) throws Exception {
        // Opens the private chat with the uid named in the event.
        SparklyBottleBirthday.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, event.getUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showApiRemindEvent(ApiRemindEvent event) throws Exception {
        // Logs out unless ClickGuard blocks the reminder.
        if (!ClickGuard.isRemindBlocked()) {
            logoutToLogin(false, "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMatchCountPagAnimation(MatchCountEvent event) {
        // The animation runs only if the stub was never inflated, so it plays at most once per
        // activity. That includes the case where the profile guide inflated the stub first.
        if (matchCountStub.getParent() != null) {
            View view = matchCountStub.inflate();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                PAGView pagView = view.findViewById(R.id.pv_match_count);
                TextView tvContinue = view.findViewById(R.id.tv_continue_to_swipe);
                pagView.setPath("assets://match_add_count.pag");
                pagView.setRepeatCount(1);
                pagView.play();
                // "Continue" hides the inflated overlay.
                tvContinue.setOnClickListener(activity -> hideView(view, activity));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemEvent(SystemEvent event) throws Exception {
        // Only the "wlm" and "matched" types show a notice; other types are ignored.
        if (event.getType().equals("wlm")) {
            showWlmSystemNotice(event.getTitle(), event.getContent(), event.isEnabled());
        } else if (event.getType().equals("matched")) {
            showMatchedDialog(event.getTitle(), event.getContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemPromotionEvent(PromotionEvent event) throws Exception {
        // The "flashchat" and "promotion" types use the show or showAgain choice. A "premiumtime"
        // event within 7 seconds of the previous one is dropped entirely.
        if (event.getType() != null && event.getType().equals("flashchat")) {
            showFlashChatChoice(event.isWin(), event.getContent(), event.getImageUrl(), event.getPoints(), event.getLink());
        } else if (event.getType() != null && event.getType().equals("promotion")) {
            showPromotionDialog(event.getTitle(), event.getContent(), event.getPrice(), event.getImageUrl(), event.getPoints());
        } else if (event.getType() != null && event.getType().equals("premiumtime")) {
            if (!isPremiumRepeated()) {
                SparklyPressUfda.show(this, event.getTitle(), event.getContent(), event.getDuration());
            }
        }
    }

    public void switchTab(int index) {
        // Clicking the tab view routes through onTabClick, so the selection, window flag and
        // logging stay in one place; an unknown index does nothing.
        if (index == SparklyRobotSurface.match.getValue()) {
            $View(R.id.tabMatch).performClick();
        } else if (index == SparklyRobotSurface.Msg.getValue()) {
            $View(R.id.tabMsg).performClick();
        } else if (index == SparklyRobotSurface.Me.getValue()) {
            $View(R.id.tabMe).performClick();
        } else if (index == SparklyRobotSurface.MyPro.getValue()) {
            $View(R.id.tabmyprofile).performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseWLMEvent(ChooseWlmTabEvent event) {
        // Also resets the Me page's inner tab to 0 when the fragment exists.
        switchTab(SparklyRobotSurface.Me.getValue());
        if (thumbFragment != null) {
            thumbFragment.setTab(0);
        }
    }

    private void showUpdateSnackbar() {
        if (!isDestroyed()) {
            // The snackbar stays until dismissed; RESTART asks Play Core to complete the
            // downloaded update.
            Snackbar.make(tabMatch, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE).setAction("RESTART", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUpdateManager.completeUpdate();
                }
            }).setActionTextColor(getResources().getColor(io.rong.imkit.R.color.white)).show();
        }
    }

    private void setupBilling() {
        // The first call initialises billing and, once connected, queries purchases and loads
        // products; later calls only re-query.
        if (freshLaunch) {
            BillingManager.getInstance().initialize(this, new BillingManager.ReadyCallback() {
                @Override
                public void onConnected() {
                    queryBillingPurchases(true);
                }
            });
        } else {
            queryBillingPurchases(false);
        }
    }

    private void reportBoostShown() {
        // Reports that the boost was used once the user accepts it; the reply is ignored.
        ApiClient.post("v4/boost", new DefaultApiObserver<JSONObject>() {
        });
    }

    private static void hideView(View contentView, View dimView) {
        // Hides the inflated match-count overlay; the clicked view is not used.
        contentView.setVisibility(View.GONE);
    }
}
