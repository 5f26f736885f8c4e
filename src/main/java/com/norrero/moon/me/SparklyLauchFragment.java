/*
 * Shows the signed-in user's own profile and premium-benefit panel, and routes taps to editing,
 * settings, help and purchase screens. onViewCreated binds the views, registers with EventBus,
 * wires the click handlers and calls initView; each onResume then fetches the profile (v1/me) and
 * the privilege counts (v1/privileges) independently and fills the views from whichever response
 * arrives. The privileges response decides the premium banner state: subscribed, a per-second
 * bonus countdown, or a looping flash sweep. The countdown subscription and flash animator are
 * shared fields that any path may stop, and onPause, onDestroyView and payment events tear them
 * down. Purchases made from the dialogs reload the privileges so the banner and counts update.
 */
package com.norrero.moon.me;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.me.model.SparklyLoveBean;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.bean.SparklyAnimationBean;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.galrafen.you.libs.widget.progress.ICurvyDoubleView;

import callback.DialogClickCallback;

import events.PaySuccessEvent;
import events.LocationCheckEvent;
import matchevent.SwipeLeftEvent;

import tabevent.WlmRefreshEvent;

import recharge.StartRechargeEvent;

import org.greenrobot.eventbus.EventBus;
import core.AppInfo;
import core.UserSession;

import org.greenrobot.eventbus.Subscribe;

import app.util.AddressFormatter;
import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.CurrencyUtil;
import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import app.util.MessageDialog;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import app.util.TimeUtils;
import app.util.ToastUtils;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.R;
import io.rong.imkit.event.SparklyCodeLayer;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imkit.widget.OneTimePaymentDialog;
import io.rong.imlib.model.UserInfo;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;



public class SparklyLauchFragment extends SparklyMediumFragment {

    ImageView profileBg;

    View headerView;

    SparklyAssetsView avatarView;

    TextView addressText;

    TextView nameText;

    TextView ageText;

    TextView matchTagCount;

    TextView favTagCount;

    RelativeLayout vipLayout;

    ImageView vipBg;

    /**
     * Subscription driving the bonus countdown. It is disposed before a new one starts, when the
     * user turns out to be VIP, on payment success, and on pause or view destruction, so at most
     * one ticker writes to vipTag.
     */
    private Disposable countdownDisposable;

    TextView premiumRightText;

    TextView vipDayTitle;

    TextView vipTag;

    View premiumAnimContainer;

    View flashView;

    /**
     * The one looping flash animator; startFlashAnimation replaces it each call, and each cancel
     * path sets it back to null so later null checks skip it.
     */
    private ObjectAnimator flashAnimator;

    TextView subscribedText;

    TextView wlmCount;

    TextView flashChatText;

    ImageView flashChatButton;

    TextView privatePhotoText;

    ImageView privatePhotoButton;

    TextView privateVideoText;

    ImageView privateVideoButton;

    ImageView vipIcon;

    ImageView wlmButton;

    ICurvyDoubleView scoreProgress;

    TextView scoreText;

    LinearLayout settingsLayout;

    LinearLayout helpLayout;

    LinearLayout editLayout;

    LinearLayout privateLayout;

    LinearLayout editEntryLayout;
    LinearLayout photoLayout;
    LinearLayout videoLayout;

    /**
     * Most recent profile parsed from v1/me; reassigned on every successful load.
     */
    SparklyLoveBean profile;

    @Override
    protected int getContentView() {
        return com.sparkly.passionwaves.R.layout.sparkly_admin;
    }

    /**
     * Widths are read at call time, so the sweep range follows the current layout; for example a
     * 300 px container and a 60 px flash give translationX from -60 to 360. Any previous animator
     * is cancelled and dropped first, so repeated calls never stack two sweeps.
     */
    private void startFlashAnimation() {
        flashView.setVisibility(View.VISIBLE);
        int groupWidth = premiumAnimContainer.getMeasuredWidth();
        int viewWidth = flashView.getMeasuredWidth();
        if (flashAnimator != null) {
            if (flashAnimator.isRunning()) {
                flashAnimator.cancel();
            }
            flashAnimator = null;
        }
        // Sweep the flash across the premium banner from just off its left edge to past its right edge
        flashAnimator = ObjectAnimator.ofFloat(flashView, "translationX", -viewWidth, groupWidth + viewWidth);
        // Each sweep takes 1.5 s and repeats forever; the 600 ms start delay applies only before
        // the first sweep, not between repeats.
        flashAnimator.setDuration(1500L);
        flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flashAnimator.setStartDelay(600);
        flashAnimator.start();
    }

    /**
     * Requests v1/me; a failure shows the exception text in a MessageDialog. On success the raw
     * JSON is also saved into UserSession before any view is touched, so the session holds the new
     * data even if the screen is gone.
     */
    private void loadProfile() {

        ApiClient.get("v1/me", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                new MessageDialog(getContext(), e.toString(), 2).show();
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject rootObject, String msg) {
                super.onSuccess(rootObject, msg);

                profile = JsonBeanUtil.parseObject(rootObject, SparklyLoveBean.class);
                UserSession.getInstance().saveUser(rootObject);
                // Only the avatar load and the portrait-URL EventBus post wait for a live
                // activity; the text and visibility updates below run regardless.
                if (AppUtils.isActivityAlive(getActivity())) {
                    // The first cover is the portrait: its URL goes to the avatar view and is
                    // posted as SparklyCodeLayer so other subscribers receive the same URL.
                    if (profile.getCovers() != null && profile.getCovers().size() > 0) {
                        ImageLoader2.loadUrl(avatarView, ((SparklyPicture) profile.getCovers().get(0)).getUrl());
                        EventBus.getDefault().post(new SparklyCodeLayer(((SparklyPicture) profile.getCovers().get(0)).getUrl()));
                    }
                }
                // The name carries a trailing comma because the age sits in a separate view right
                // after it.
                nameText.setText(profile.getNick_name() + ",");
                ageText.setText(profile.getAge());


                // The address must be non-null here, since isEmpty is called on it directly.
                if (!profile.getAddress().isEmpty()) {
                    addressText.setVisibility(View.VISIBLE);
                    // The text after the last comma goes through formatRegion and is appended
                    // directly to the part before it, with the comma dropped. For example,
                    // "Austin, TX" becomes "Austin" + formatRegion("TX"). An address without a
                    // comma is shown as it is.
                    if (profile.getAddress().lastIndexOf(",") < 0) {
                        addressText.setText(profile.getAddress());
                    } else {
                        addressText.setText(profile.getAddress().substring(0, profile.getAddress().lastIndexOf(",")) + AddressFormatter.formatRegion(getContext(), profile.getAddress().substring(profile.getAddress().lastIndexOf(",") + 1).trim()));
                    }
                } else {
                    // With an empty address, the Bb and Ff variants hide the row, while other
                    // variants keep it visible but blank.
                    if (AppUtils.isVariantBb() || AppUtils.isVariantFf()) {
                        addressText.setVisibility(View.GONE);
                    } else {
                        addressText.setVisibility(View.VISIBLE);
                    }
                    addressText.setText("");
                }

                // A null feature list counts as zero; otherwise the list size is shown, for
                // example three features give "3".
                if (profile.getMyfeatures() != null) {
                    matchTagCount.setText("" + profile.getMyfeatures().size());
                } else {
                    matchTagCount.setText("0");
                }
                if (profile.getFavfeatures() != null) {
                    favTagCount.setText("" + profile.getFavfeatures().size());
                } else {
                    favTagCount.setText("0");
                }

                // The same first-cover rule gives the portrait Uri (null with no covers), and the
                // id, nickname and portrait are pushed into the SparklyBorderReply cache.
                Uri portrait = profile.getCovers() != null && profile.getCovers().size() > 0
                        ? Uri.parse(((SparklyPicture) profile.getCovers().get(0)).getUrl()) : null;
                UserInfo user = new UserInfo(profile.getId(), profile.getNick_name(), portrait);
                // One score feeds both the arc and the label; MessageFormat turns a score of 85
                // into "85%".
                scoreProgress.setProgress(profile.getScore(), false);
                SparklyBorderReply.getInstance().refreshUserInfoCache(user);
                scoreText.setText(MessageFormat.format("{0}%", profile.getScore()));

                // Same rule as in onViewCreated, applied again after each load so the private
                // sections follow the session flags current at that time: either flag hides all
                // three.
                if (UserSession.getInstance().isPrivateDisabled() || UserSession.getInstance().isVipInfoHidden()) {
                    privateLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.GONE);
                } else {
                    privateLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.VISIBLE);
                    photoLayout.setVisibility(View.VISIBLE);
                }
            }
        }, "my_profile", "1");
    }

    /**
     * Requests v1/privileges; a failure shows the exception text as a toast. On success it fills
     * the benefit labels, publishes the counts, then sets the premium banner to VIP, countdown or
     * plain upsell.
     */
    final void loadPrivileges() {
        ApiClient.get("v1/privileges", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject rootObject, String msg) {
                super.onSuccess(rootObject, msg);

                SparklyAnimationBean dataRsp = JsonBeanUtil.parseObject(rootObject, SparklyAnimationBean.class);
                // For example privileges_count 5 gives "Enjoy 5 premium benefits".
                vipDayTitle.setText("Enjoy " + dataRsp.getPrivileges_count() + " premium benefits");
                // Only the label word differs by variant: Bb uses "Private", Ff uses "Intimate"
                // and all others use "Secret".
                if (AppUtils.isVariantBb()) {
                    privatePhotoText.setText(dataRsp.getUnlock_photo_count() + " Private photo");
                    privateVideoText.setText(dataRsp.getUnlock_video_count() + " Private video");
                } else if (AppUtils.isVariantFf()) {
                    privatePhotoText.setText(dataRsp.getUnlock_photo_count() + " Intimate photo");
                    privateVideoText.setText(dataRsp.getUnlock_video_count() + " Intimate video");
                } else {
                    privatePhotoText.setText(dataRsp.getUnlock_photo_count() + " Secret photo");
                    privateVideoText.setText(dataRsp.getUnlock_video_count() + " Secret video");
                }
                // The counts are written to static fields of SparklyWordActivity, shared
                // process-wide and overwritten by every successful load.
                SparklyWordActivity.likeCount = dataRsp.getLike_count();
                SparklyWordActivity.matchCount = dataRsp.getMatch_count();
                SparklyWordActivity.flashChatCount = dataRsp.getFlash_chat_count();
                SparklyWordActivity.unlockWlmCount = dataRsp.getUnlock_wlm_count();

                // The flash-chat label is the same in both branches; only the likes label differs,
                // "Who likes me" for Ff and "New likes" otherwise.
                if (AppUtils.isVariantFf()) {
                    flashChatText.setText(dataRsp.getFlash_chat_count() + " Flash chat");
                    wlmCount.setText(dataRsp.getUnlock_wlm_count() + " Who likes me");
                } else {
                    flashChatText.setText(dataRsp.getFlash_chat_count() + " Flash chat");
                    wlmCount.setText(dataRsp.getUnlock_wlm_count() + " New likes");
                }

                // VIP state: the tag reads "Details", the countdown and flash are stopped and the
                // flash view hidden. The VIP icon and subscription label appear only when VIP info
                // is not hidden in the session.
                if (dataRsp.isVip()) {
                    vipTag.setText("Details");
                    if (!UserSession.getInstance().isVipInfoHidden()) {
                        vipIcon.setVisibility(View.VISIBLE);
                        subscribedText.setVisibility(View.VISIBLE);
                        // With an empty subscription name the label stays visible but keeps
                        // whatever text it already had.
                        if (!TextUtils.isEmpty(dataRsp.getCurrent_subscription())) {
                            subscribedText.setText(CurrencyUtil.capitalize(dataRsp.getCurrent_subscription()) + " subscribed");
                        }
                    }
                    premiumRightText.setVisibility(View.GONE);
                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                    }
                    if (flashAnimator != null) {
                        flashAnimator.cancel();
                        flashAnimator = null;
                    }
                    flashView.setVisibility(View.GONE);
                } else {
                    // premium_time is compared with System.currentTimeMillis, so it is epoch
                    // milliseconds; the default 0 always falls into the no-bonus branch.
                    long premiumTime = PreferenceStore.getInstance().getLong("premium_time", 0L);
                    if (premiumTime > System.currentTimeMillis()) {
                        premiumRightText.setVisibility(View.VISIBLE);
                        if (countdownDisposable != null) {
                            // A still-running earlier countdown is disposed so two tickers never
                            // race on vipTag. intervalRange then emits 0 up to duration minus one,
                            // the first at once and then one per second, and completes after the
                            // last. With under a second left, duration is 0, so no tick is emitted
                            // and only the completion runs.
                            countdownDisposable.dispose();
                        }

                        // The difference is divided into whole seconds before the cast to int. For
                        // example, 90,500 ms left gives 90.
                        int duration = (int) ((premiumTime - System.currentTimeMillis()) / 1000);

                        // Tick once a second until the bonus period runs out
                        countdownDisposable = Flowable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS).onBackpressureBuffer()
                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<Long>() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void accept(Long time) throws Throwable {
                                        if (vipTag != null) {
                                            // Remaining time is duration - time - 1: with duration
                                            // 90, tick 0 shows 89 and the final tick 89 shows 0,
                                            // just before completion.
                                            vipTag.setText(getResources().getString(R.string.bonus_ends_in) + " " + TimeUtils.formatDuration(Long.valueOf(String.valueOf(duration - time - 1))));
                                        }
                                    }
                                })
                                .doOnComplete(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // When the bonus window runs out, the banner returns to
                                        // the upsell look, and the flash is restarted. That
                                        // restart cancels the sweep started right after the
                                        // countdown was set up.
                                        if (vipTag != null) {
                                            vipTag.setText(R.string.get_premium);
                                        }
                                        if (premiumRightText != null) {
                                            premiumRightText.setVisibility(View.GONE);
                                        }
                                        if (subscribedText != null) {
                                            subscribedText.setVisibility(View.GONE);
                                            startFlashAnimation();
                                        }

                                    }
                                })
                                .subscribe();

                    } else {
                        // No bonus window is active: plain upsell text, with the VIP icon and
                        // subscription label hidden.
                        vipIcon.setVisibility(View.GONE);
                        vipTag.setText("Get Premium");
                        subscribedText.setVisibility(View.GONE);
                    }
                    // Every non-VIP user gets the flash sweep, whether or not a countdown is
                    // running.
                    startFlashAnimation();
                }
            }
        });
    }

    /**
     * Empty handler; with the default thread mode it runs on the posting thread and ignores the
     * event.
     */
    @Subscribe
    public void notifyCheckWlmEvent(LocationCheckEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshMeFragment(WlmRefreshEvent event) {
    }

    @Subscribe
    public void swipeLeftEvent(SwipeLeftEvent event) {
    }

    /**
     * ClickGuard.isFastClick drops rapid repeat taps before anything else runs. Each accepted tap
     * sets AppInfo.fromBoost and posts a "boost" analytics event with the current time. The
     * premium dialog opens only when no bonus window is active and the stored
     * enable_new_premium_page flag is true. In every other case, for example a premium_time still
     * in the future, the premium activity is opened with the same scene action.
     */
    private void onBoostClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        AppInfo.fromBoost = true;
        ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "boost", "ts", System.currentTimeMillis());
        long premiumTime = PreferenceStore.getInstance().getLong("premium_time", 0L);
        boolean showNewPaymentPage = MmkvStore.getInstance().getBoolean("enable_new_premium_page", false);
        if (premiumTime <= System.currentTimeMillis() && showNewPaymentPage) {
            SparklyActiviy.openPremiumDialog(requireActivity(), "boost/select_product", 7, new SparklyActiviy.SparklyNumbersService() {
                @Override
                public void onPaySuccess() {
                    // A purchase made from the dialog reloads the privileges so the banner and
                    // counts reflect it.
                    loadPrivileges();
                }
            }, null, "");
        } else {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/premium_activity").withString("sceneAction", "boost/select_product").navigation();
        }
    }

    /**
     * Each purchase button maps to a fixed pay type for OneTimePaymentDialog: 1 for private photo,
     * 2 for private video, 3 for flash chat and 4 for likes, all with the same scene action.
     */
    private void onPrivatePhotoClick(View view) {
        showPaymentDialog(1, "boost/select_product");
    }

    private void onPrivateVideoClick(View view) {
        showPaymentDialog(2, "boost/select_product");
    }

    /**
     * Overrides the base-class hook by posting a "wlm" analytics event stamped with the current
     * time.
     */
    @Override
    protected void trackWlmEvent() {
        ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "wlm", "ts", System.currentTimeMillis());
    }

    private void onWlmClick(View view) {
        showPaymentDialog(4, "boost/select_product");
    }

    private void onFlashChatClick(View view) {
        showPaymentDialog(3, "boost/select_product");
    }

    private void refreshPrivileges() {
        loadPrivileges();
    }

    /**
     * Both callbacks are attached right after show on the main thread, so they are set before the
     * user can press anything. A completed payment reloads privileges. The left button opens the
     * payment agreement page, using the URL stored in MMKV or R.string.url_pay_agreement when none
     * is stored.
     */
    private void showPaymentDialog(int payType, String actionType) {
        OneTimePaymentDialog paymentDialog = new OneTimePaymentDialog(getActivity(), actionType, payType, "");
        paymentDialog.show();
        paymentDialog.setDialogPayCallBack(() -> {
            refreshPrivileges();
        });
        paymentDialog.setDialogClickCallBack(new DialogClickCallback() {
            @Override
            public void onLeftBack() {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/web_activity")
                        .withString("url", MmkvStore.getInstance().getString("payment_agreement_url", getString(R.string.url_pay_agreement)))
                        .navigation();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the EventBus registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and clears the field so no tick runs against the destroyed view
        // hierarchy.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void onPause() {
        // Both the countdown and the flash stop while the fragment is paused; onResume calls
        // loadPrivileges, which starts whichever one the new response calls for.
        super.onPause();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both loads run on every resume and their responses may arrive in either order; each
        // fills only its own views. UserSession.refresh starts after both requests are sent, so
        // loadProfile's visibility check sees whatever session state exists when its response
        // lands.
        loadProfile();
        loadPrivileges();
        UserSession.getInstance().refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens before any view lookups, so events posted afterwards reach this
        // fragment. The view-null checks in the handlers cover the time before binding finishes.
        EventBus.getDefault().register(this);
        profileBg = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_me_profile_bg);
        headerView = view.findViewById(com.sparkly.passionwaves.R.id.view);
        avatarView = (SparklyAssetsView) view.findViewById(com.sparkly.passionwaves.R.id.iv_myprofile_avatar);
        addressText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_address);
        nameText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_name);
        ageText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_age);
        matchTagCount = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_mtagnum);
        favTagCount = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_fav_tagnum);
        vipLayout = (RelativeLayout) view.findViewById(com.sparkly.passionwaves.R.id.rl_vip_layout);
        vipBg = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_vip_bg);
        premiumRightText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_premium_right);
        vipDayTitle = (TextView) view.findViewById(R.id.tv_vip_day_title);
        vipTag = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_vip_tag);
        premiumAnimContainer = getRootView().findViewById(com.sparkly.passionwaves.R.id.ll_premium_ani);
        flashView = getRootView().findViewById(com.sparkly.passionwaves.R.id.view_flash);
        subscribedText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_subscribed);
        wlmCount = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_wlm_count);
        flashChatText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_flash_chat);
        flashChatButton = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_me_btn_flash_chat);
        privatePhotoText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_private_photo);
        privatePhotoButton = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_me_btn_private_photo);
        privateVideoText = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_me_private_video);
        privateVideoButton = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_me_btn_private_video);
        vipIcon = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_myprofile_vip);
        wlmButton = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_me_btn_wml);
        scoreProgress = (ICurvyDoubleView) getRootView().findViewById(com.sparkly.passionwaves.R.id.arc_progress);
        scoreText = (TextView) getRootView().findViewById(com.sparkly.passionwaves.R.id.tv_present);
        settingsLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_meprofile_settings);
        helpLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_meprofile_help);
        editLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_meprofile_edit);
        editEntryLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_edit);
        privateLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_meprofile_private);
        photoLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_me_photo);
        videoLayout = (LinearLayout) view.findViewById(com.sparkly.passionwaves.R.id.ll_me_video);
        // Initial private-section visibility comes from the session flags so the layout is right
        // before v1/me answers; loadProfile applies the same rule again later.
        if (!UserSession.getInstance().isPrivateDisabled() && !UserSession.getInstance().isVipInfoHidden()) {
            privateLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
        } else {
            privateLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
        }
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/settings_activity").navigation();
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                SparklyActiviy.showCopyUidDialog(getActivity(), true);
            }
        });
        // The edit row, the edit entry and the avatar all open the same profile-edit screen.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/editdata_activity").navigation();
            }
        });
        editEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/editdata_activity").navigation();
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/editdata_activity").navigation();
            }
        });
        privateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/private_photo_activity").withBoolean("comeFromMeProfile", true).navigation();
            }
        });
        // Only the Dd variant loads a rounded background into vipBg, passing two textCopy_g radii
        // followed by two zeros.
        if (AppUtils.isVariantDd()) {
            ImageLoader2.loadRoundedRes(vipBg, com.sparkly.passionwaves.R.drawable.orange_image,
                    getResources().getDimensionPixelOffset(R.dimen.textCopy_g),
                    getResources().getDimensionPixelOffset(R.dimen.textCopy_g), 0, 0);
        }
        // The premium banner and the four purchase buttons go through the private handlers, so
        // click throttling and pay types stay in one place.
        vipLayout.setOnClickListener(clicked -> onBoostClick(clicked));
        privatePhotoButton.setOnClickListener(clicked -> onPrivatePhotoClick(clicked));
        privateVideoButton.setOnClickListener(clicked -> onPrivateVideoClick(clicked));
        wlmButton.setOnClickListener(clicked -> onWlmClick(clicked));
        flashChatButton.setOnClickListener(clicked -> onFlashChatClick(clicked));
        // Called last because it needs headerView and avatarView already bound.
        initView();
    }

    /**
     * On payment success the banner switches to the subscribed look used by the VIP branch of
     * loadPrivileges, without touching the VIP icon or subscription label. The vipTag check skips
     * everything when views are not yet bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshCycleViewEvent(PaySuccessEvent event) {
        if (vipTag != null) {
            vipTag.setText("Details");
            premiumRightText.setVisibility(View.GONE);
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
            if (flashAnimator != null) {
                flashAnimator.cancel();
                flashAnimator = null;
            }
            flashView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRechargeEvent(StartRechargeEvent event) {
    }

    /**
     * The header is sized to the status-bar height. The layout-params cast follows its parent: a
     * LinearLayout in the Dd variant and a RelativeLayout otherwise, and a mismatched cast would
     * throw.
     */
    private void initView() {

        if (AppUtils.isVariantDd()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            params.height = AppUtils.getStatusBarHeight();
            headerView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            params.height = AppUtils.getStatusBarHeight();
            headerView.setLayoutParams(params);
        }

        // A "boost" analytics event is posted on each view creation, separate from the one posted
        // on banner taps. The avatar shows the session's cached URL until loadProfile replaces it
        // with the first cover.
        ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "boost", "ts", System.currentTimeMillis());
        ImageLoader2.loadUrl(avatarView, UserSession.getInstance().getAvatar());

    }
}
