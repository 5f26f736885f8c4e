/*
 * Drives a swipeable deck of discovery cards. It fetches batches of 20 profiles from v4/discovers
 * into a CardAdapter shown by SwipeFlingAdapterView, then answers the deck's fling callbacks by
 * posting likes to v1/followings, passes to v1/passings and flash chats to v1/flashchats. Quota
 * counters are static fields on SparklyWordActivity: swipe exits decrement them locally,
 * v1/privileges overwrites them, and the deck's no-swipe tags are derived from them, so a blocked
 * drag lands in onSwipeOutBlocked and opens a limit or payment dialog. The filter dialog edits the
 * static sharedFilter; applying it rebuilds currentFilter and reloads the deck, while resetFilter
 * clears both and reloads unfiltered. EventBus subscriptions, registered in onViewCreated and
 * dropped in onDestroy, let other screens trigger swipes, the filter dialog and VIP refreshes, and
 * three RxJava interval timers, all disposed in onDestroy, drive the discount banner, the boost
 * animation and the quota refresh countdown.
 */
package app.match;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.match.SparklyTorevolveGreenActivity;
import com.norrero.moon.match.adapter.SparklyNewlike;
import com.norrero.moon.match.model.SparklySupporter;
import com.norrero.moon.match.widget.flingswipe.SwipeFlingAdapterView;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.norrero.moon.register.bean.RWZLoginBean;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.bean.SparklyAnimationBean;
import com.galrafen.you.libs.bean.SparklyNavigationSightBean;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.bean.SparklyWatermarkBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.AppDialogKtHelperKt;
import com.galrafen.you.libs.widget.DialogButtonCallback;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.SparklyFileView;
import com.galrafen.you.libs.widget.SparklyMarkerWoman;
import com.galrafen.you.libs.widget.SparklySvipRefresh;
import com.galrafen.you.libs.widget.rangeseekbar.SparklyUpdateBilling;
import com.sparkly.passionwaves.R;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.SparklyFramelSandbox;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imkit.widget.OneTimePaymentDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.libpag.PAGView;

import events.NotificationEvent;
import events.DiscountEvent;
import event.FlashChatEvent;
import event.UserRelationEvent;
import matchevent.SwipeLeftEvent;
import events.PaySuccessEvent;
import matchevent.GoToChatEvent;
import events.LocationRequestEvent;

import callback.DialogClickCallback;

import adapter.CardAdapter;

import boost.BoostEndEvent;
import app.card.CardInfo;
import card.FreshCacheEvent;

import app.util.AppUtils;
import app.util.EventLogger;
import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import app.util.MessageDialog;
import app.util.PreferenceStore;
import app.util.ClickGuard;
import app.util.MmkvStore;
import app.util.TimeUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import core.AppInfo;
import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import org.greenrobot.eventbus.Subscribe;

import userevent.ChangeSexEvent;
import tabevent.BoostCancelEvent;
import tabevent.WlmRefreshEvent;
import tabevent.MatchCountEvent;

import mainevent.ShowFilterEvent;
import appevent.ChooseWlmEvent;

import videocache.VideoCacheLoader;
import videocache.VideoCacheStore;

@Instrumented
public class MatchFragment extends SparklyMediumFragment implements SwipeFlingAdapterView.FlingListener,
        SwipeFlingAdapterView.DataSetListener, SwipeFlingAdapterView.ItemClickListener {

    private ImageView filterButton;
    private RequestOptions requestOptions;
    private SwipeFlingAdapterView swipeView;
    private CardAdapter cardAdapter;
    private SparklyMarkerWoman progressBar;
    private LinearLayout noDataLayout;
    /**
     * Denominator of the quota progress bar. updateProgressBar loads it from the stored VIP or
     * non-VIP configuration count and adds giftCount after a gift; the bar then shows
     * maxMatchCount minus the remaining matchCount as used.
     */
    private int maxMatchCount;
    private RelativeLayout timerLayout;
    /**
     * Values sent with filtered discovers requests. loadDiscovers sets them and resetFilter
     * restores 18, 45 and 100; loadCards sends them only while filterApplied is true.
     */
    private int minAge, maxAge, maxDistance;
    /**
     * Sent as the features parameter on filtered loads; resetFilter is the only place that writes
     * it, setting it back to empty.
     */
    private String features = "";
    /**
     * Per-second countdown behind the discount banner. startPremiumTimer disposes the running one
     * before replacing it.
     */
    private Disposable premiumTimer;
    private TextView timerText;
    private PAGView timerPag;
    /**
     * Bonus matches added to maxMatchCount for a gift result. onActivityResult overwrites it from
     * the result intent, with 10 when the extra is missing.
     */
    private int giftCount = 10;
    /**
     * Read from the stored old_vip_version flag in initData before initView runs. When it is
     * false, VIP users skip both the quota bar and the out-of-matches panel.
     */
    private boolean oldVipVersion = true;

    /**
     * tip popup
     */
    private TipPopup tipPopup;
    private TextView contentText;
    private PAGView emptyFilterPag;

    /**
     * boost pop
     */
    private Disposable boostTimer;
    private PAGView boostPag;

    /**
     * refresh count time
     */
    private Disposable refreshTimer;

    /**
     * Cached VIP state. refreshVipState compares it with the session to notice an upgrade, acts on
     * it and then updates this field, so the same upgrade is handled once.
     */
    private boolean isVip = false;
    /**
     * Request code for the about-me editor started from the out-of-matches panel. The 103 and 107
     * branches of onActivityResult check only the result code, not this value.
     */
    private final int requestCode = 34;
    /**
     * Set by event-driven swipes so the next card exit skips its network call (pass, like or flash
     * chat). Both exit handlers clear it again after deciding.
     */
    private boolean ignoreSwipe = false;
    /**
     * True once loadDiscovers has applied new values. It selects the filtered branch in loadCards
     * and the filter wording on the empty state; resetFilter clears it.
     */
    private boolean filterApplied  = false;
    private PAGView loadingPag;
    /**
     * Missing profile attributes returned by like or pass responses. showIncompleteProfile hands
     * them to the edit dialog and then nulls the list, so each list is shown once.
     */
    private ArrayList<String> incompleteAttrs;
    /**
     * Filter last applied to the deck, rebuilt at the end of loadDiscovers. It is compared with
     * sharedFilter to skip a reload when nothing changed, and it seeds the dialog when the dialog
     * is reshown.
     */
    public RWZLoginBean currentFilter;
    /**
     * Draft filter edited live by the dialog callbacks. Being static, it outlives this fragment
     * instance; closing the dialog restores it from currentFilter, or clears it when no filter is
     * applied.
     */
    public static RWZLoginBean sharedFilter;
    /**
     * Created on the first showFilterDialog call and kept; later calls refill it through
     * updateFilterDialog and show it again.
     */
    AlertDialog filterDialog = null;
    private String sexuality = "";
    private AlertDialog notifyDialog = null;
    private int swipeStreak = 0;
    /**
     * Playback position of the top card's video, saved in onPause and restored in onResume.
     */
    private int videoPosition;
    /**
     * True until the first unfiltered batch is shown. While it is true, that batch is held back
     * one second behind the loading layer.
     */
    private boolean firstLoad;

    /**
     * Empty state
     */
    private ViewStub noCountStub;
    /**
     * Inflated once into limitView by the limit dialog's showLimit callback, as an overlay that
     * swallows touches on the deck.
     */
    private ViewStub limitStub;
    private View noCountView;
    private View limitView;
    private TextView pickFeatureButton;
    private TextView labelText;
    private ImageView coverIcon;

    /**
     * Marks the next flash chat as a button press instead of a swipe for the page_action
     * parameter; sendFlashChat clears it once the request is built.
     */
    private boolean flashChatClicked = false;
    /**
     * Set by FlashChatEvent so the next flash chat reports the profile source; sendFlashChat
     * clears it.
     */
    private boolean profileFlashChat = false;
    /**
     * Sign of the latest horizontal drag from onScroll: 1 for right, -1 for left. A zero drag
     * keeps the previous value. onSwipeOutBlocked reads it to decide which limit applies.
     */
    private int swipeDirection = 0;
    /**
     * Set when an unfiltered discovers response asks for a notification prompt. checkBoostNotify
     * posts NotificationEvent(1) once and clears it.
     */
    private boolean notifyPending = false;
    /**
     * The three dialog fields let a second request be ignored while the same dialog is still
     * showing.
     */
    private Dialog limitDialog;
    private Dialog flashDialog;
    private OneTimePaymentDialog paymentDialog;

    public MatchFragment() {
        videoPosition = 0;
        firstLoad = true;
    }

    private void initRequestOptions() {
        // DATA makes Glide keep the original downloaded bytes on disk, so covers preloaded here
        // can be decoded later without downloading them again.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }


    /**
     * check pop
     */
    private void showLocationNotice() {
        // The prompt appears only while location permission is missing. The impression is logged
        // first, whether the dialog is built now or reshown.
        if (isActivityAlive() && !AppUtils.hasLocationPermission(getActivity())) {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "notice_show",
                    "notice_scene", "Match",
                    "notice_source", getResources().getString(org.libpag.R.string.app_name) + " nerby授权通知",
                    "notice_type", "在线Push");
            // The dialog is built once and kept, and later calls reshow the same instance. Its
            // right button posts LocationRequestEvent so that a subscriber elsewhere can request
            // the permission; the left button does nothing.
            if (notifyDialog == null) {
                notifyDialog = AppDialogKtHelperKt.createNoticeDialog(getActivity(), new DialogButtonCallback() {
                    @Override
                    public void onLeftBack() {

                    }

                    @Override
                    public void onRightBack() {
                        EventBus.getDefault().post(new LocationRequestEvent());
                    }
                }, "match", true);
            } else {
                notifyDialog.show();
            }
        }
    }

    private void shakeView(View textView, float rotateY) {
        // Swings the view around its Y axis within 100 ms. CycleInterpolator(1) runs one sine
        // cycle, so the rotation goes toward rotateY, past the start to the opposite side and back
        // to where it began, which makes a short shake. onItemClicked uses it when the photo pager
        // is already at either end.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(textView,
                View.ROTATION_Y.getName(),
                rotateY);
        // Auto-cancel stops an earlier shake on the same view and property, so rapid taps restart
        // the shake instead of stacking animators.
        moveAnimator.setAutoCancel(true);
        moveAnimator.setDuration(100);
        moveAnimator.setInterpolator(new CycleInterpolator(1f));
        moveAnimator.start();
    }

    private void initView() {

        // The deck uses this fragment as its fling, data-set and item-click listener. CardAdapter
        // gets onViewPremiumClick, so a view_premium tap inside a card opens the limit dialog.
        swipeView = findView(R.id.swipe_view);
        if (swipeView != null) {
            swipeView.setIsNeedSwipe(true);
            swipeView.setFlingListener(this);
            swipeView.setOnDataSetListener(this);
            swipeView.setOnItemClickListener(this);
            cardAdapter = new CardAdapter(getActivity(), this::onViewPremiumClick);
            swipeView.setAdapter(cardAdapter);
        }


        noDataLayout = findView(R.id.ll_match_no_data_layout);

        progressBar = findView(R.id.cm_match_progress_bar);
        // A matchCount of zero leaves the bar's own default maximum; updateProgressBar sets the
        // configured maximum right after initView returns.
        if (SparklyWordActivity.matchCount != 0) {
            progressBar.setMaxProgress(SparklyWordActivity.matchCount);
        }
        // Hidden for blocked users and, when oldVipVersion is false, for VIPs; everyone else sees
        // their used quota.
        if ((!oldVipVersion && UserSession.getInstance().isVip()) || UserSession.getInstance().isBlocked()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        timerLayout = findView(R.id.ll_match_timer);
        pickFeatureButton = findView(R.id.tv_pick_featrue_btn);
        noCountStub = findView(R.id.vs_match_no_count);
        timerText = findView(R.id.tv_match_timer);
        labelText = findTextView(io.rong.imkit.R.id.id_label);
        contentText = findTextView(R.id.tv_content);
        filterButton = findImageView(R.id.iv_filter_btn);
        limitStub = findView(R.id.vs_match_limit);
        coverIcon = findImageView(io.rong.imkit.R.id.id_icon);

        // 设置状态栏高度
        ViewGroup.LayoutParams layoutParams = findView(R.id.view_top_bar).getLayoutParams();
        // Sizes the top spacer to the full screen width and the status bar height, so the content
        // starts below the status bar.
        layoutParams.width = AppUtils.getScreenWidth();
        layoutParams.height = AppUtils.getStatusBarHeight();
        findView(R.id.view_top_bar).setLayoutParams(layoutParams);

        findTextView(R.id.tv_match_bone).setTypeface(AppUtils.createBeaTypeface(getActivity()));

        // Both out-swipe buttons start fully transparent; onScroll fades them in with drag
        // progress, and the exit handlers set them back to 0.
        findImageButton(R.id.out_swipe_left).setImageAlpha(0);
        findImageButton(R.id.out_swipe_right).setImageAlpha(0);

        // The boost, loading and timer animations are looked up in the host activity's view tree,
        // not the fragment's, so the activity layout has to contain these ids or the calls below
        // fail on null.
        boostPag = getActivity().findViewById(R.id.pv_boost_top);
        boostPag.setRepeatCount(0);
        boostPag.setPath("assets://bea_time.pag");

        loadingPag = getActivity().findViewById(R.id.iv_loading_gif);
        loadingPag.setPath("assets://match_load.pag");
        loadingPag.setRepeatCount(0);
        loadingPag.play();

        timerPag = getActivity().findViewById(R.id.iv_top_timer);
        timerPag.setPath("assets://match_timer.pag");
        timerPag.setRepeatCount(0);
        timerPag.play();
        bindClicks();
    }

    private void bindClicks() {
        findImageView(R.id.si_match_top_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance()
                        .build("/me/profile_activity")
                        .navigation();
            }
        });
        findImageButton(R.id.out_swipe_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickGuard drops taps that come too close together, so one tap cannot fling two
                // cards.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // A non-VIP user with no matches left gets the match limit event and dialog, and
                // the left no-swipe tag is set so drags are blocked as well; otherwise the tag is
                // cleared before the programmatic fling.
                if (!UserSession.getInstance().isVip() && SparklyWordActivity.matchCount <= 0) {
                    ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "match/match_limit", "ts", System.currentTimeMillis());
                    showLimitDialog("match/match_limit");
                    swipeView.setNoSwipeOutLeftTag(true);
                    return;
                }
                swipeView.setNoSwipeOutLeftTag(false);
                swipeView.swipeOutLeft(250);
            }
        });
        findImageButton(R.id.out_swipe_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // For non-VIPs a like needs both a like and a match left. The event and dialog
                // name follow whichever ran out, with matches first: matchCount 0 and likeCount 3
                // gives match/match_limit, and matchCount 4 with likeCount 0 gives
                // match/like_limit.
                if ((!UserSession.getInstance().isVip() && SparklyWordActivity.likeCount <= 0) || (!UserSession.getInstance().isVip() && SparklyWordActivity.matchCount <= 0)) {
                    ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", SparklyWordActivity.matchCount <= 0 ? "match/match_limit" : "match/like_limit", "ts", System.currentTimeMillis());
                    showLimitDialog(SparklyWordActivity.matchCount > 0 ? "match/like_limit" : "match/match_limit");
                    swipeView.setNoSwipeOutRightTag(true);
                    return;
                }
                swipeView.setNoSwipeOutRightTag(false);
                swipeView.swipeOutRight(250);
            }
        });
        findImageView(R.id.iv_flash_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The button does nothing without a top card. The first flash chat with quota left
                // shows the intro dialog; first_flash_chat is cleared before it shows, and the
                // chat is sent only from its cancel callback. Later presses send at once. This
                // path sends with comeFromMatch true and does not fling the card.
                if (swipeView.getTopCardListener() == null) {
                    return;
                }
                SparklySupporter a = (SparklySupporter) swipeView.getTopCardListener().getDataObject();
                if (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) && SparklyWordActivity.flashChatCount > 0) {
                    PreferenceStore.getInstance().putBoolean("first_flash_chat", false);
                    dismissPopup();
                    SparklyActiviy.showSmoothDialog(getActivity(), false, new SparklyActiviy.SparklyListSmooth() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {
                            if (a != null) {
                                sendFlashChat(a, true);
                            }
                        }
                    });
                } else {
                    if (a != null) {
                        sendFlashChat(a, true);
                    }
                }
            }
        });
        // The empty-state button starts out opening the filter dialog through ShowFilterEvent;
        // showCards later replaces this listener to match the empty-state wording.
        pickFeatureButton.setOnClickListener(MatchFragment::onFlashClick);
    }

    private void onViewPremiumClick(View view) {
        if (view.getId() == R.id.view_premium) {
            // The view_premium tap is reported as match/view_limiter, which showLimitDialog sends
            // on as match/match_limit and which makes a later payment reload the deck.
            dismissPopup();
            showLimitDialog("match/view_limiter");
        }
    }

    private static void onRunoutWlmClick(View view) {

        // Logs the click and posts ChooseWlmEvent; this fragment's own subscriber for that event
        // only closes an open filter dialog.
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "premium_match_runout_wlm_click");
        EventBus.getDefault().post(new ChooseWlmEvent());
    }

    private static void openEditData(View view) {
        ARouter.getInstance()
                .build("/me/editdata_activity")
                .navigation();
    }

    private void updateTimerText(int seconds, Long aLong) throws Throwable {
        // aLong counts up from 0 once per second, so seconds - aLong - 1 is the time left after
        // this tick. With 90 seconds, tick 0 shows 89 and the last tick, 89, shows 0. The value
        // goes through a string only to become a Long for formatDuration.
        if (timerText != null) {
            timerText.setText(getResources().getString(io.rong.imkit.R.string.limited_special) + " " +
                    TimeUtils.formatDuration(Long.valueOf(String.valueOf(seconds - aLong - 1))));
        }
    }

    private void hideTimer() throws Throwable {
        // Runs when the banner's countdown completes.
        if (timerLayout != null) {
            timerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * cards
     */
    private void loadCards(boolean isPrefetch) {

        // Filtered branch. The bitmask lists are rebuilt from currentFilter, and a category with
        // no selection is sent as null rather than as an empty list. The age, distance and
        // features values come from the fields stored by loadDiscovers.
        if (filterApplied){
            int onlineOnly = 0;
            List<Long> looksList = null;
            List<Long> interestList = null;
            List<Long> binaryFantasieList = null;
            if (currentFilter != null){
                onlineOnly = currentFilter.getOnline_only();
                if (currentFilter.getIntention() != null && currentFilter.getIntention().size()>0){
                    List<ADeletePriceBean> intention = currentFilter.getIntention();
                    looksList = new ArrayList<>(intention.size());
                    for (int i = 0; i < intention.size(); i++) {
                        looksList.add(intention.get(i).getBitmask());
                    }
                }
                if (currentFilter.getFantasies() != null && currentFilter.getFantasies().size()>0){
                    List<ADeletePriceBean> fantasies = currentFilter.getFantasies();
                    binaryFantasieList = new ArrayList<>(fantasies.size());
                    for (int i = 0; i < fantasies.size(); i++) {
                        binaryFantasieList.add(fantasies.get(i).getBitmask());
                    }
                }
                if (currentFilter.getInterests() != null && currentFilter.getInterests().size()>0){
                    List<ADeletePriceBean> interests = currentFilter.getInterests();
                    interestList = new ArrayList<>(interests.size());
                    for (int i = 0; i < interests.size(); i++) {
                        interestList.add(interests.get(i).getBitmask());
                    }
                }
            }
            ApiClient.get("v4/discovers", new DefaultApiObserver<JSONObject>() {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    MessageDialog messageDialog = new MessageDialog(getContext(), throwable.toString(), 2);
                    messageDialog.show();
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // Failure code 30100 on a filtered load drops the filter: the loading layer is
                    // hidden, the session's refresh flag cleared, the filter limit dialog shown,
                    // and resetFilter reloads the deck unfiltered. Any other failure goes to a
                    // message dialog.
                    if (code == 30100) {
                        findLayout(R.id.fl_loading_layout).setVisibility(View.GONE);
                        findView(R.id.swipe_view).setVisibility(View.VISIBLE);
                        UserSession.getInstance().setNeedRefresh(false);
                        showLimitDialog("match/filter");
                        resetFilter();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(getContext(), msg, 2);
                        messageDialog.show();
                    }
                }

                @Override
                protected void onSuccess(JSONObject jsonObject, String message) {
                    super.onSuccess(jsonObject, message);
                    findLayout(R.id.fl_loading_layout).setVisibility(View.GONE);
                    findView(R.id.swipe_view).setVisibility(View.VISIBLE);
                    // Preloading starts before the items are appended, so covers from the fifth
                    // item on begin downloading while the first cards render. Filtered results are
                    // shown at once, without the first-load delay.
                    List<SparklySupporter> discovers = JsonBeanUtil.parseListField(jsonObject, "items", SparklySupporter.class);
                    preloadImages(discovers);
                    cardAdapter.addItems(discovers);
                    findLinearLayout(R.id.ll_right).setVisibility(View.VISIBLE);
                    updateEmptyState(false);
                    if (loadingPag != null) {
                        loadingPag.stop();
                    }
                }
            }, "prefetch", isPrefetch, "age_min", minAge, "age_max", maxAge, "distance_max", maxDistance, "features", features, "per", 20, "online_only", onlineOnly, "looking_for", looksList, "fantasies", binaryFantasieList, "interests", interestList);
        } else {
            // Unfiltered branch: only prefetch and the page size of 20 are sent, and every failure
            // is reported in a message dialog.
            ApiClient.get("v4/discovers", new DefaultApiObserver<JSONObject>() {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    MessageDialog messageDialog = new MessageDialog(getContext(), throwable.toString(), 2);
                    messageDialog.show();
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    MessageDialog messageDialog = new MessageDialog(getContext(), msg, 2);
                    messageDialog.show();
                }

                @Override
                protected void onSuccess(JSONObject jsonObject, String message) {
                    super.onSuccess(jsonObject, message);
                    findView(R.id.swipe_view).setVisibility(View.VISIBLE);
                    findLinearLayout(R.id.ll_right).setVisibility(View.VISIBLE);
                    // The notification request is remembered in notifyPending. It is posted right
                    // away only once boost_show is stored as false; otherwise checkBoostNotify
                    // posts it later on a boost event.
                    if (jsonObject.getBooleanValue("notification")) {
                        notifyPending = true;
                        if (!PreferenceStore.getInstance().getBoolean("boost_show", true)) {
                            EventBus.getDefault().post(new NotificationEvent(1));
                        }
                    }
                    List<SparklySupporter> discovers = JsonBeanUtil.parseListField(jsonObject, "items", SparklySupporter.class);
                    preloadImages(discovers);
                    // The first batch is held back one second behind the loading layer. firstLoad
                    // is cleared inside the runnable, so a second response that arrives within
                    // that second also takes the delayed path.
                    if (firstLoad) {
                        findLayout(R.id.fl_loading_layout).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                cardAdapter.addItems(discovers);
                                updateEmptyState(false);
                                findLayout(R.id.fl_loading_layout).setVisibility(View.GONE);
                            }
                        }, 1000);
                    } else {
                        cardAdapter.addItems(discovers);
                        updateEmptyState(false);
                        findLayout(R.id.fl_loading_layout).setVisibility(View.GONE);
                    }
                }
            }, "prefetch", isPrefetch, "per", 20);
        }

    }

    /**
     * Applies the dialog's values. Bitmasks for the request and names for analytics are collected
     * from sharedFilter; the load is skipped when nothing changed, and otherwise the deck is
     * cleared and reloaded with the new filter.
     */
    private void loadDiscovers(int minAge, int maxAge, int distance, boolean isSameAsDialog) {

        List<Long> looksList = null;
        List<String> lookStringList = new ArrayList<>();
        List<Long> binaryFantasieList = null;
        List<String> fantaisStringList = new ArrayList<>();
        List<Long> interestList = null;
        List<String> interestStringList = new ArrayList<>();
        int onlineOnly = 0;

        if (sharedFilter != null) {
            onlineOnly = sharedFilter.getOnline_only();
            if (sharedFilter.getIntention() != null && sharedFilter.getIntention().size()>0){
                List<ADeletePriceBean> intention = sharedFilter.getIntention();
                looksList = new ArrayList<>(intention.size());
                for (int i = 0; i < intention.size(); i++) {
                    looksList.add(intention.get(i).getBitmask());
                    lookStringList.add(intention.get(i).getName());
                }
            }
            if (sharedFilter.getFantasies() != null && sharedFilter.getFantasies().size()>0){
                List<ADeletePriceBean> fantasies = sharedFilter.getFantasies();
                binaryFantasieList = new ArrayList<>(fantasies.size());
                for (int i = 0; i < fantasies.size(); i++) {
                    binaryFantasieList.add(fantasies.get(i).getBitmask());
                    fantaisStringList.add(fantasies.get(i).getName());
                }
            }
            if (sharedFilter.getInterests() != null && sharedFilter.getInterests().size()>0){
                List<ADeletePriceBean> interests = sharedFilter.getInterests();
                interestList = new ArrayList<>(interests.size());
                for (int i = 0; i < interests.size(); i++) {
                    interestList.add(interests.get(i).getBitmask());
                    interestStringList.add(interests.get(i).getName());
                }

            }
        }
        // Without a draft, only age and distance are compared with currentFilter; with a draft,
        // sharedFilter.equals(currentFilter) decides, so the outcome depends on RWZLoginBean's
        // equals. When no filter has been applied yet, the load always goes ahead.
        if (currentFilter != null){
            if (sharedFilter == null){
                if (currentFilter.getMinAge() == minAge
                        && currentFilter.getMaxAge() == maxAge
                        && currentFilter.getDistanceMax() == distance){
                    return;
                }
            }else {
                if (sharedFilter.equals(currentFilter)){
                    return;
                }
            }
        }
        if (loadingPag != null) {
            loadingPag.play();
        }

        // From here on the deck counts as filtered. The values are stored for later prefetches in
        // loadCards, and the deck is emptied behind the loading layer before the request goes out.
        filterApplied = true;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.maxDistance = distance;

        noDataLayout.setVisibility(View.GONE);
        cardAdapter.clearItems();
        this.swipeView.refresh(0);
        findLayout(R.id.fl_loading_layout).setVisibility(View.VISIBLE);
        final int finalOnlineOnly = onlineOnly;
        ApiClient.get("v4/discovers", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ToastUtils.showToast(throwable.toString());
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Same 30100 handling as the filtered branch of loadCards; other failures and
                // errors are shown as toasts instead of dialogs.
                if (code == 30100) {
                    findLayout(R.id.fl_loading_layout).setVisibility(View.GONE);
                    findView(R.id.swipe_view).setVisibility(View.VISIBLE);
                    UserSession.getInstance().setNeedRefresh(false);
                    showLimitDialog("match/filter");
                    resetFilter();
                } else {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            protected void onSuccess(JSONObject jsonObject, String message) {
                super.onSuccess(jsonObject, message);
                findView(R.id.swipe_view).setVisibility(View.VISIBLE);
                List<SparklySupporter> discovers = JsonBeanUtil.parseListField(jsonObject, "items", SparklySupporter.class);
                preloadImages(discovers);
                // Filtered results always appear after a one-second delay, and the loading
                // animation stops together with them.
                findLayout(R.id.fl_loading_layout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firstLoad = false;
                        cardAdapter.addItems(discovers);
                        updateEmptyState(false);
                        findLayout(R.id.fl_loading_layout).setVisibility(View.GONE);
                        if (loadingPag != null) {
                            loadingPag.stop();
                        }
                    }
                }, 1000);
                // isSameAsDialog comes from the dialog's localChoice flag and picks which of the
                // two filter button icons is shown.
                if (isSameAsDialog) {
                    filterButton.setImageResource(R.drawable.unbind_popup_flow);
                } else {
                    filterButton.setImageResource(R.drawable.thumb_gallery);
                }
            }
        }, "prefetch", false, "age_min", minAge, "age_max", maxAge, "distance_max", distance, "per", 20, "online_only", finalOnlineOnly, "looking_for", looksList, "fantasies", binaryFantasieList, "interests", interestList);

        // The analytics event is logged as soon as the request is sent, before its result is
        // known; online is logged as true or false.
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_filter_detail_complete",
                "filter_type_distance", distance + "",
                "filter_type_max_age", maxAge + "",
                "filter_type_min_age", minAge + "",
                "filter_type_online", (onlineOnly == 1) + "",
                "filter_type_looking_for", GsonInstrumentation.toJson(new Gson(), lookStringList),
                "filter_type_fantasies", GsonInstrumentation.toJson(new Gson(), fantaisStringList),
                "filter_type_interests", GsonInstrumentation.toJson(new Gson(), interestStringList));
        // currentFilter is rebuilt from the applied numbers. Without a draft, its category lists
        // are null and their status flags true; with one, the lists and flags come from
        // sharedFilter.
        if (sharedFilter == null){
            currentFilter = new RWZLoginBean(minAge, maxAge, distance, onlineOnly, null, null, null, true, true, true);
        } else {
            currentFilter = new RWZLoginBean(minAge, maxAge, distance, onlineOnly, sharedFilter.getIntention(),
                    sharedFilter.getFantasies(), sharedFilter.getInterests(),
                    sharedFilter.getIntentionStatus(), sharedFilter.getFantasiesStatus(), sharedFilter.getInterestsStatus());
        }

    }

    private void preloadImages(List<SparklySupporter> list) {
        // Preloads from index 4 onward: the first cover of each profile, and for flash chat
        // profiles the video when it is not yet in the video cache. A batch of 20 preloads items 4
        // to 19, and a list of four or fewer items preloads nothing.
        if (list != null && list.size() > 4) {
            for (int i = 4; i < list.size(); i++) {
                SparklySupporter supporter = list.get(i);
                if (supporter.getCovers() != null && supporter.getCovers().size() > 0) {
                    ImageLoader2.preload(getActivity(), ((SparklyPicture) supporter.getCovers().get(0)).getUrl(), requestOptions);
                }
                if (supporter.isFlashchat()) {
                    if (!TextUtils.isEmpty(supporter.getVideo()) && !VideoCacheStore.getInstance().getCachedUrls().contains(supporter.getVideo())) {
                        VideoCacheLoader.getInstance().load(getActivity(), supporter.getVideo());
                    }
                }
            }
        }

    }

    /**
     * Re-fetches privileges and rebinds the out-of-matches panel, but only while the panel exists
     * and the activity is alive. Unlike refreshPrivileges and bindPrivilegesAndBind, it leaves the
     * static quota counters untouched.
     */
    private void loadPrivileges() {
        ApiClient.get("v1/privileges",
                new DefaultApiObserver<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        super.onSuccess(jsonObject, message);
                        SparklyAnimationBean privilegesResponse = JsonBeanUtil.parseObject(jsonObject, SparklyAnimationBean.class);
                        if (isActivityAlive() && noCountView != null) {
                            bindPrivileges(privilegesResponse);
                        }
                    }
                }
        );
    }

    private void bindPrivileges(SparklyAnimationBean privilegesResponse) {
        // Fills the out-of-matches panel, which must already be inflated into noCountView: the
        // right-hand action column is hidden, the panel's buttons are wired and the like count is
        // written.
        findLinearLayout(R.id.ll_right).setVisibility(View.GONE);
        View j_ = this.noCountView;
        j_.findViewById(R.id.iv_match_check_like).setOnClickListener(MatchFragment::onRunoutWlmClick);
        ImageView iv_edit = j_.findViewById(R.id.iv_match_edit_btn);
        ImageView fillInButton = j_.findViewById(R.id.iv_match_fill_in_btn);
        View fullCard = j_.findViewById(R.id.sc_all_gone);
        View fullTopCard = j_.findViewById(R.id.sc_all_top_gone);
        // about_me_fill_gift only switches the fill-in button's image between two drawables.
        if (privilegesResponse.isAbout_me_fill_gift()) {
            fillInButton.setImageResource(io.rong.imkit.R.drawable.rong_toolbar);
        } else {
            fillInButton.setImageResource(io.rong.imkit.R.drawable.grey_flow);
        }
        // Every branch hides both sc_all cards. With likes waiting, exactly one of edit and
        // fill-in shows, depending on whether about-me is filled. With no likes, edit always shows
        // and fill-in shows only when about-me is unfilled.
        if (privilegesResponse.getLike_me_count() > 0) {
            j_.findViewById(R.id.ll_match_wlm_count).setVisibility(View.VISIBLE);
            fullCard.setVisibility(View.GONE);
            fullTopCard.setVisibility(View.GONE);
            if (privilegesResponse.isAbout_me_filled()) {
                iv_edit.setVisibility(View.VISIBLE);
                fillInButton.setVisibility(View.GONE);
            } else {
                iv_edit.setVisibility(View.GONE);
                fillInButton.setVisibility(View.VISIBLE);
            }
        } else {
            j_.findViewById(R.id.ll_match_wlm_count).setVisibility(View.GONE);
            if (privilegesResponse.isAbout_me_filled()) {
                iv_edit.setVisibility(View.VISIBLE);
                fullCard.setVisibility(View.GONE);
                fullTopCard.setVisibility(View.GONE);
                fillInButton.setVisibility(View.GONE);
            } else {
                fullCard.setVisibility(View.GONE);
                fullTopCard.setVisibility(View.GONE);
                iv_edit.setVisibility(View.VISIBLE);
                fillInButton.setVisibility(View.VISIBLE);
            }
        }

        fillInButton.setOnClickListener(this::openEditAboutMe);
        iv_edit.setOnClickListener(MatchFragment::openEditData);
        ((TextView) j_.findViewById(R.id.tv_match_like_count)).setText(privilegesResponse.getLike_me_count() + " people already liked you!" );
        j_.findViewById(R.id.tv_match_no_count).setVisibility(View.VISIBLE);
    }

    private void openEditAboutMe(View view) {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "premium_match_runout_complete_bio");
        // Completing the postcard resolves the router path to the destination class and extras, so
        // the screen can be started with startActivityForResult and requestCode 34 and its result
        // comes back to this fragment's onActivityResult.
        Postcard postcard = ARouter.getInstance()
                .build("/me/editaboutme_activity")
                .withBoolean("comeFromMatch", true);
        // 完成路由跳转（填充Intent）
        LogisticsCenter.completion(postcard);
        Intent intent1 = new Intent(getContext(), postcard.getDestination());
        intent1.putExtras(postcard.getExtras());
        startActivityForResult(intent1, requestCode);
    }

    /**
     * show pop tip
     */

    private void showTip(String tagType) {
        // Replaces any open tip. An empty tagType builds the tip from the current matchCount,
        // otherwise the given text is shown. The tip is anchored to the progress bar and closes
        // itself after 5 seconds.
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        if (TextUtils.isEmpty(tagType)) {
            tipPopup = new TipPopup(getActivity(), SparklyWordActivity.matchCount);
        } else {
            tipPopup = new TipPopup(getActivity(), tagType);
        }
        tipPopup.setAnimationStyle(R.style.musicEader);
        tipPopup.setOutsideTouchable(false);
        tipPopup.setFocusable(false);
        tipPopup.showAt(progressBar);
        if (progressBar != null) {
            progressBar.postDelayed(this::dismissTip, 5000);
        }
    }

    private void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void updateProgressBar(boolean isGift) {
        // Recomputes maxMatchCount from stored configuration, with a different bar width for VIPs,
        // and shows used quota as max minus remaining. With configuration_count 20 and matchCount
        // 15 the bar shows 5 of 20.
        progressBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.heightLinkBlack));
        progressBar.setGradientColors(ContextCompat.getColor(getContext(), R.color.carouselRealtime), ContextCompat.getColor(getContext(), R.color.recentlyDetector));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        if (UserSession.getInstance().isVip()) {
            layoutParams.width = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.cycleName);
            maxMatchCount = PreferenceStore.getInstance().getInt("configuration_vip_count", 0);
        } else {
            layoutParams.width = getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.languageDeciderAlert);
            maxMatchCount = PreferenceStore.getInstance().getInt("configuration_count", 0);
        }
        progressBar.setLayoutParams(layoutParams);

        // With isGift the bonus raises the maximum, and progress is left to the caller, which sets
        // it after adding the gift to matchCount.
        if (isGift) {
            maxMatchCount += giftCount;
        }

        if (UserSession.getInstance().isBlocked()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // A zero configuration count leaves the bar's previous maximum in place.
            if (maxMatchCount != 0) {
                progressBar.setMaxProgress(maxMatchCount);
            }
            if (!isGift) {
                progressBar.setProgress(maxMatchCount - SparklyWordActivity.matchCount, false);
            }
        }
    }

    /**
     * check empty state
     */

    private void updateEmptyState(boolean isLoadSecond) {
        // Chooses between the deck and the out-of-matches panel. The panel is used only for VIPs
        // under the old model whose matchCount is 0 or less; every other case, non-VIPs with no
        // matches included, goes to showCards, where the swipe tags and limit dialogs enforce the
        // quota.
        if (!oldVipVersion && UserSession.getInstance().isVip()) {
            showCards(isLoadSecond);
        } else if (SparklyWordActivity.matchCount <= 0 && UserSession.getInstance().isVip() && oldVipVersion) {
            // A ViewStub is removed from its parent when it inflates, so a non-null parent means
            // this is the first time; later calls reuse noCountView.
            if (noCountStub.getParent() != null) {
                noCountView = noCountStub.inflate();
                noCountStub.setVisibility(View.VISIBLE);
            }
            findLinearLayout(R.id.ll_right).setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            boostPag.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);
            if (noCountView != null) {
                noCountView.setVisibility(View.VISIBLE);
                // The panel's contents come from a fresh privileges request, which also starts the
                // countdown to the next quota refresh.
                bindPrivilegesAndBind(noCountView);
            }
            swipeView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            showCards(isLoadSecond);
        }
    }

    private void bindPrivilegesAndBind(View j_) {
        // Unlike loadPrivileges, all four quota counters are written before the panel is bound,
        // and the panel's tv_match_no_count view gets a countdown to refresh_match_count_time.
        ApiClient.get("v1/privileges",
                new DefaultApiObserver<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        super.onSuccess(jsonObject, message);
                        SparklyAnimationBean privilegesResponse = JsonBeanUtil.parseObject(jsonObject, SparklyAnimationBean.class);
                        SparklyWordActivity.likeCount = privilegesResponse.getLike_count();
                        SparklyWordActivity.matchCount = privilegesResponse.getMatch_count();
                        SparklyWordActivity.flashChatCount = privilegesResponse.getFlash_chat_count();
                        SparklyWordActivity.unlockWlmCount = privilegesResponse.getUnlock_wlm_count();
                        if (isActivityAlive() && j_ != null) {
                            bindPrivileges(privilegesResponse);
                            startRefreshCountdown(privilegesResponse.getRefresh_match_count_time(), j_.findViewById(R.id.tv_match_no_count));
                        }
                    }
                }
        );
    }

    private void checkCardCount() {
        // Prefetches the next batch when the adapter holds exactly 8 cards at a top-card change;
        // appended items push the count back above 8, so each batch triggers it again as it runs
        // down.
        if (swipeView.getAdapter().getCount() == 8) {
            loadCards(true);
        }
    }

    private void showIncompleteProfile() {
        // Consumes incompleteAttrs: the edit profile dialog opens with them and the list is
        // nulled, so a second call, for example from the filter dialog's dismiss, does nothing.
        if (incompleteAttrs != null) {
            ARouter.getInstance()
                    .build("/me/edit_profile_dialog")
                    .withStringArrayList("incomplete_attrs", incompleteAttrs)
                    .navigation();
            incompleteAttrs = null;
        }
    }

    private void showFlashChatGuide() {
        // Shows the flash chat intro for a blocked right drag on a flash chat card. Confirm flings
        // the card left; cancel flings it right, and onRightCardExit then sends the flash chat.
        // The right tag is cleared first because updateSwipeTags set it to force this dialog.
        if (flashDialog != null && flashDialog.isShowing()) {
            return;
        }
        dismissPopup();
        flashDialog = SparklyActiviy.showSmoothDialog(getActivity(), !PreferenceStore.getInstance().getBoolean("first_flash_chat", true),
                new SparklyActiviy.SparklyListSmooth() {
                    @Override
                    public void onConfirmed() {
                        swipeView.setNoSwipeOutRightTag(false);
                        swipeView.swipeOutLeft(250);
                    }

                    @Override
                    public void onCancelled() {
                        swipeView.setNoSwipeOutRightTag(false);
                        swipeView.swipeOutRight(250);
                    }
                });
        // The first showing clears first_flash_chat and later ones clear first_flash_chat_consume.
        // After two showings, updateSwipeTags and onSwipeOutBlocked stop forcing the guide.
        if (PreferenceStore.getInstance().getBoolean("first_flash_chat", true)) {
            PreferenceStore.getInstance().putBoolean("first_flash_chat", false);
        } else {
            PreferenceStore.getInstance().putBoolean("first_flash_chat_consume", false);
        }
    }


    private void showFilterDialog(boolean isShowIncompleteProfile) {
        // The first call builds the dialog with callbacks that edit sharedFilter; later calls
        // refill it from currentFilter, the applied state, and show it again. The impression is
        // logged either way, with page_source telling the profile-supplement path from the plain
        // one.
        if (filterDialog == null) {
            if (getActivity() == null){
                return;
            }
            filterDialog = SparklyActiviy.createFilterDialog(getActivity(), new SparklyActiviy.SparklyGrid() {
                @Override
                public void applyFilter(int minAge, int maxAge, int distance, boolean localChoice) {
                    // Applying hands the dialog's numbers to loadDiscovers, which takes the
                    // category lists from sharedFilter.
                    loadDiscovers(minAge, maxAge, distance, localChoice);
                }

                @Override
                public void onTagToggled(boolean online, int minAge, int maxAge, int distance) {
                    // The online toggle is the only callback that creates a draft. Age and
                    // distance changes made before it are lost, because those callbacks ignore a
                    // null sharedFilter.
                    if (sharedFilter == null){
                        sharedFilter = new RWZLoginBean(minAge, maxAge, distance,
                                online ? 1 : 0, null, null, null, true, true, true);
                    } else {
                        sharedFilter.setOnline_only(online ? 1 : 0);
                    }
                }

                @Override
                public void onRangeChanged(int minAge, int maxAge) {
                    if (sharedFilter != null){
                        sharedFilter.setMinAge(minAge);
                        sharedFilter.setMaxAge(maxAge);
                    }
                }

                @Override
                public void onStepChanged(int progress) {
                    if (sharedFilter != null){
                        sharedFilter.setDistanceMax(progress);
                    }
                }


                @Override
                public void onPremiumUnlocked() {
                    // Same unlock steps as refreshVipState, done without comparing with the
                    // session: swipes unlocked, counters refreshed, limit overlay hidden and the
                    // deck reloaded.
                    isVip = true;
                    swipeView.setNoSwipeOutLeftTag(false);
                    swipeView.setNoSwipeOutRightTag(false);
                    refreshPrivileges(false);
                    if (limitView != null) {
                        limitView.setVisibility(View.GONE);
                    }
                    resetFilter();
                }

                @Override
                public void onCategoryChanged(String optionType, int minAge, int maxAge, int distance) {
                    // The category picker is started with request code 101; the OK branch of
                    // onActivityResult for 101 redraws the dialog from sharedFilter.
                    ARouter.getInstance()
                            .build("/match/filter_select_activity")
                            .withString("option_type", optionType)
                            .withInt("minAge", minAge)
                            .withInt("maxAge", maxAge)
                            .withInt("distanceMax", distance)
                            .navigation(getActivity(), 101);
                }

                @Override
                public void onCloseRequested() {
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_filter_detail_close");
                    // Closing discards draft edits: sharedFilter is rebuilt from currentFilter, or
                    // cleared when no filter is applied.
                    if (currentFilter == null){
                        sharedFilter = null;
                    } else {
                        sharedFilter = new RWZLoginBean(currentFilter.getMinAge(), currentFilter.getMaxAge(),
                                currentFilter.getDistanceMax(), currentFilter.getOnline_only(),
                                currentFilter.getIntention(), currentFilter.getFantasies(), currentFilter.getInterests(),
                                currentFilter.getIntentionStatus(), currentFilter.getFantasiesStatus(), currentFilter.getInterestsStatus());

                    }
                }

                @Override
                public void refreshGrid() {
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_filter_detail_reset");
                    sharedFilter = null;
                    currentFilter = null;
                    updateFilterDialog(false);
                    filterButton.setImageResource(R.drawable.unbind_popup_flow);
                }

                @Override
                public void onCancelRequested() {
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "notice_show",
                            "notice_scene", "6",
                            "notice_source", getString(org.libpag.R.string.app_name) + " nerby授权通知",
                            "notice_type", "在线Push");
                }

                @Override
                public void onPremiumRangeApplied(int minAge, int maxAge, int distance) {
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_filter_detail_complete",
                            "filter_type_distance", distance + "",
                            "filter_type_max_age", maxAge + "",
                            "filter_type_min_age", minAge + "");
                }
            });
            // Any pending incomplete-profile prompt waits until the filter dialog closes.
            filterDialog.setOnDismissListener(this::onFilterDismiss);
        } else {
            updateFilterDialog(true);
            filterDialog.show();
        }
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "filter_detail_show",
                "page_source", isShowIncompleteProfile ? "filter_supplement" : "filter");
    }

    private void updateFilterDialog(boolean isSameAsDailog) {
        // Redraws the dialog from currentFilter when isSameAsDailog is true, otherwise from
        // sharedFilter. Without a dialog only the filter button icon is reset; a dialog whose
        // layout lacks the reset view is left alone.
        if (filterButton == null){
            return;
        }
        if (filterDialog == null) {
            filterButton.setImageResource(R.drawable.unbind_popup_flow);
            return;
        }
        View li = filterDialog.findViewById(io.rong.imkit.R.id.ll_look_content);
        TextView lookSelect = filterDialog.findViewById(io.rong.imkit.R.id.tv_intention_value);
        View ii = filterDialog.findViewById(io.rong.imkit.R.id.ll_interest_content);
        TextView interestSelect = filterDialog.findViewById(io.rong.imkit.R.id.tv_interests_value);
        View fi = filterDialog.findViewById(io.rong.imkit.R.id.ll_fantasies_content);
        TextView fantasiesSelect = filterDialog.findViewById(io.rong.imkit.R.id.tv_fantasies_value);
        TextView distanceText = filterDialog.findViewById(io.rong.imkit.R.id.tv_distance);
        TextView ageText = filterDialog.findViewById(io.rong.imkit.R.id.tv_age);
        SparklyUpdateBilling seekBar = filterDialog.findViewById(io.rong.imkit.R.id.sb_age);
        SparklyUpdateBilling filterSeekBar = filterDialog.findViewById(io.rong.imkit.R.id.sb_distance);
        ImageView filterReset = filterDialog.findViewById(io.rong.imkit.R.id.iv_reset);
        ImageView onlineButton = filterDialog.findViewById(io.rong.imkit.R.id.iv_gender_toggle);
        if (filterReset == null) {
            return;
        }
        filterReset.setImageResource(io.rong.imkit.R.drawable.light_quality_animated);
        RWZLoginBean bean = null;
        if (isSameAsDailog) {
            bean = currentFilter;
        } else {
            bean = sharedFilter;
        }
        // No filter: age range 18 to 45, distance slider at 10 and online off. The age text is
        // read back from the seek bar, so the defaults read "Between 18-45+", and the distance
        // text is fixed at "Up to 100+".
        if (bean == null) {
            seekBar.setRange(18, 45);
            filterSeekBar.setProgress(10f, false);
            onlineButton.setTag(false);
            if (AppUtils.isVariantFf()) {
                onlineButton.setImageResource(io.rong.imkit.R.drawable.inject_login);
            } else {
                onlineButton.setImageResource(io.rong.imkit.R.drawable.hacky_event_options);
            }
            lookSelect.setText("");
            li.setVisibility(View.GONE);
            interestSelect.setText("");
            ii.setVisibility(View.GONE);
            fantasiesSelect.setText("");
            fi.setVisibility(View.GONE);
            ageText.setText(MessageFormat.format("Between {0}-{1}+", ((int) seekBar.getLeftSeekBar().getProgress()), ((int) seekBar.getRightSeekBar().getProgress())));
            distanceText.setText("Up to 100+");
        } else {
            seekBar.setRange(bean.getMinAge(), bean.getMaxAge());
            // The distance slider works in tens: distanceMax 100 sets progress 10. The label
            // multiplies back, so 10 reads "Up to 100+", 5 reads "Up to 50", and anything under 1
            // reads "Up to 2".
            filterSeekBar.setProgress(bean.getDistanceMax() / 10, false);
            onlineButton.setTag(bean.getOnline_only() == 1);
            onlineButton.setImageResource((bean.getOnline_only() == 1) ? io.rong.imkit.R.drawable.skia_over : AppUtils.isVariantFf() ? io.rong.imkit.R.drawable.inject_login : io.rong.imkit.R.drawable.hacky_event_options);
            String age = "";
            int age2 = ((int) seekBar.getRightSeekBar().getProgress());
            // An upper age of 45 is the top of the range and is shown as "45+"; lower values are
            // shown as they are.
            if (age2 == 45) {
                age = "45+";
            } else {
                age = age2 + "";
            }
            ageText.setText(MessageFormat.format("Between {0}-{1}", ((int) seekBar.getLeftSeekBar().getProgress()), age));

            float distance = filterSeekBar.getLeftSeekBar().getProgress();
            if (distance < 1) {
                distanceText.setText("Up to 2");
            } else if (distance == 10) {
                distanceText.setText(MessageFormat.format("Up to {0}+", (int)distance * 10));
            }
            else {
                distanceText.setText(MessageFormat.format("Up to {0}", (int)distance * 10));
            }
            // Selected names are joined with ", " and counted: two looks named A and B show "A, B"
            // and "Total 2". An empty or null list hides its row and clears its text. Interests
            // and fantasies below follow the same steps.
            List<ADeletePriceBean> intention = bean.getIntention();
            if (intention != null && intention.size() > 0) {
                li.setVisibility(View.VISIBLE);
                TextView allLook = filterDialog.findViewById(io.rong.imkit.R.id.tv_looks_all);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < intention.size(); i++) {
                    if (i == (intention.size() - 1)) {
                        builder.append(intention.get(i).getName());
                    } else {
                        builder.append(intention.get(i).getName());
                        builder.append(", ");
                    }
                }
                lookSelect.setText(builder.toString());
                allLook.setText(MessageFormat.format("Total {0}", intention.size()));
            } else {
                lookSelect.setText("");
                li.setVisibility(View.GONE);
            }
            List<ADeletePriceBean> interests = bean.getInterests();
            if (interests != null && interests.size() > 0) {
                ii.setVisibility(View.VISIBLE);
                TextView allinterest = filterDialog.findViewById(io.rong.imkit.R.id.tv_interest_all);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < interests.size(); i++) {
                    if (i == (interests.size() - 1)) {
                        builder.append(interests.get(i).getName());
                    } else {
                        builder.append(interests.get(i).getName());
                        builder.append(", ");
                    }
                }
                interestSelect.setText(builder.toString());
                allinterest.setText(MessageFormat.format("Total {0}", interests.size()));
            } else {
                interestSelect.setText("");
                ii.setVisibility(View.GONE);
            }
            List<ADeletePriceBean> fantasies = bean.getFantasies();
            if (fantasies != null && fantasies.size() > 0) {
                fi.setVisibility(View.VISIBLE);
                TextView allfantasies = filterDialog.findViewById(io.rong.imkit.R.id.tv_fantasies_all);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < fantasies.size(); i++) {
                    if (i == (fantasies.size() - 1)) {
                        builder.append(fantasies.get(i).getName());
                    } else {
                        builder.append(fantasies.get(i).getName());
                        builder.append(", ");
                    }
                }
                fantasiesSelect.setText(builder.toString());
                allfantasies.setText(MessageFormat.format("Total {0}", fantasies.size()));
            } else {
                fantasiesSelect.setText("");
                fi.setVisibility(View.GONE);
            }
            // The reset icon switches to its active image and gets a click handler only when some
            // category has a selection; otherwise it keeps the inactive image set at the top of
            // this method.
            if (!TextUtils.isEmpty(lookSelect.getText()) || !TextUtils.isEmpty(fantasiesSelect.getText()) || !TextUtils.isEmpty(interestSelect.getText())) {
                filterReset.setImageResource(io.rong.imkit.R.drawable.bind_mine_love);
                filterReset.setTag(false);
                filterReset.setOnClickListener(v -> onResetFilterClick(filterReset, v));
            }
        }
    }

    private void resetFilter() {
        // Returns the deck to its unfiltered state: both filters cleared, defaults 18 to 45 and
        // 100 restored, the filter button icon reset, and the first unfiltered batch reloaded
        // behind the loading layer.
        sharedFilter = null;
        currentFilter = null;
        updateFilterDialog(false);
        minAge = 18;
        maxAge = 45;
        maxDistance = 100;
        features = "";
        filterButton.setImageResource(R.drawable.unbind_popup_flow);
        if (loadingPag != null) {
            loadingPag.play();
        }
        findLinearLayout(R.id.ll_right).setVisibility(View.GONE);
        findLayout(R.id.fl_loading_layout).setVisibility(View.VISIBLE);
        findView(R.id.swipe_view).setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        filterApplied = false;
        cardAdapter.clearItems();
        swipeView.reset(0);
        loadCards(false);
    }


    private void refreshPrivileges(boolean isLoadSecond) {
        // Overwrites all four static quota counters with the server's values and redraws the
        // progress bar. With isLoadSecond the empty state is re-evaluated too, which is how the
        // panel's countdown completion can bring the deck back.
        ApiClient.get("v1/privileges", new DefaultApiObserver<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        super.onSuccess(jsonObject, message);
                        SparklyAnimationBean privilegesResponse = JsonBeanUtil.parseObject(jsonObject, SparklyAnimationBean.class);
                        SparklyWordActivity.likeCount = privilegesResponse.getLike_count();
                        SparklyWordActivity.matchCount = privilegesResponse.getMatch_count();
                        SparklyWordActivity.flashChatCount = privilegesResponse.getFlash_chat_count();
                        SparklyWordActivity.unlockWlmCount = privilegesResponse.getUnlock_wlm_count();
                        updateProgressBar(false);
                        if (isLoadSecond) {
                            updateEmptyState(false);
                        }
                    }
                }
        );
    }

    private void showPaymentDialog(Boolean isRight, String source) {
        // Opens the one-time purchase for flash chats unless the activity is gone or one is
        // already showing. A payment clears the right no-swipe tag when isRight is true and
        // refreshes the counters.
        if (!isActivityAlive()) {
            return;
        }
        if (paymentDialog != null && paymentDialog.isShowing()) {
            return;
        }
        dismissPopup();
        paymentDialog = new OneTimePaymentDialog(getActivity(), "match/flash_limit", 3, source);
        paymentDialog.show();
        paymentDialog.setDialogPayCallBack(() -> applyPaySuccess(isRight));
        paymentDialog.setDialogClickCallBack(new DialogClickCallback() {
            @Override
            public void onLeftBack() {
                // The left button opens the privacy page, using the stored privacy_url with the
                // bundled string as its default.
                ARouter.getInstance().build("/main/web_activity")
                        .withString("url", MmkvStore.getInstance().getString("privacy_url", getString(R.string.url_pravicy)))
                        .navigation();
            }
        });
    }

    private void applyPaySuccess(Boolean isRight) {
        if (isRight) {
            swipeView.setNoSwipeOutRightTag(false);
        }
        refreshPrivileges(false);
    }

    private void showLimitDialog(String eventName) {
        // One limit dialog at a time. The top card's id goes to the premium dialog, or an empty
        // string when there is no card. match/view_limiter is reported as match/match_limit, and
        // match/flash_card_limit uses type 1 while every other event uses 6.
        if (limitDialog != null && limitDialog.isShowing()) {
            return;
        }
        SparklySupporter supporter = null;
        if (swipeView.getTopCardListener() != null) {
            supporter = (SparklySupporter) swipeView.getTopCardListener().getDataObject();
        }
        dismissPopup();
        limitDialog = SparklyActiviy.openPremiumDialog(getActivity(), eventName.equals("match/view_limiter") ? "match/match_limit" : eventName,
                "match/flash_card_limit".equals(eventName) ? 1 : 6, new SparklyActiviy.SparklyNumbersService() {
                    @Override
                    public void onPaySuccess() {
                        isVip = true;
                        swipeView.setNoSwipeOutLeftTag(false);
                        swipeView.setNoSwipeOutRightTag(false);
                        // Captured before refreshPrivileges, which will overwrite matchCount when
                        // its response arrives. When the user had run out of matches, or the
                        // dialog came from a view_limiter card, the overlay is hidden and
                        // resetFilter reloads the deck.
                        boolean tagCount = SparklyWordActivity.matchCount <= 0;
                        refreshPrivileges(false);
                        if (tagCount || eventName.equals("match/view_limiter")) {
                            if (limitView != null) {
                                limitView.setVisibility(View.GONE);
                            }
                            resetFilter();
                        }
                    }

                    @Override
                    public void showLimit(String msg) {
                        super.showLimit(msg);
                        // The overlay is inflated from limitStub the first time. Its touch
                        // listener returns true, so touches never reach the deck beneath it, and
                        // its view_premium button opens this dialog again as a view_limiter.
                        if (limitStub.getParent() != null) {
                            if (limitView == null) {
                                limitView = limitStub.inflate();
                                limitView.findViewById(R.id.view_premium).setOnClickListener(view -> onPremiumClick(view));
                                limitView.setOnTouchListener((view, event) -> consumeTouch(view, event));
                            } else {
                                limitView.setVisibility(View.VISIBLE);
                            }
                            ((TextView) limitView.findViewById(R.id.tv_tip)).setText(msg);
                        }
                    }

                    private void onPremiumClick(View view) {
                        dismissPopup();
                        showLimitDialog("match/view_limiter");
                    }

                    private boolean consumeTouch(View view, MotionEvent event) {
                        return true;
                    }
                }, null, (supporter == null ? "" : supporter.getId()));

    }

    private void refreshVipState() {
        // Acts only on a switch to VIP since isVip was last recorded. Swipes in both directions
        // are unlocked, the counters refreshed, the limit overlay hidden and the deck reloaded.
        // isVip is updated first, so each upgrade is handled once.
        if (!isVip && UserSession.getInstance().isVip()) {
            isVip = UserSession.getInstance().isVip();
            swipeView.setNoSwipeOutLeftTag(false);
            swipeView.setNoSwipeOutRightTag(false);
            refreshPrivileges(false);
            if (limitView != null) {
                limitView.setVisibility(View.GONE);
            }
            resetFilter();
        }
    }

    private void startRefreshCountdown(long milliseconds, SparklyFileView noCountTv) {
        // milliseconds is the absolute time of the next quota refresh; a time in the past starts
        // nothing. 125,400 ms ahead gives 125 one-second ticks, and completion calls
        // refreshPrivileges(true) to re-check the empty state.
        if (milliseconds > System.currentTimeMillis()) {
            long seconds = (milliseconds - System.currentTimeMillis()) / 1000;
                cancelCountdown();
                refreshTimer = Flowable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS).onBackpressureBuffer()
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(aLong -> updateCountdownText(noCountTv, seconds, aLong))
                        .doOnComplete(() -> reloadPrivileges()).subscribe();
        }
    }

    private void showCards(boolean isInit) {
        // Shows the deck and picks the buttons and empty-state texts that fit the top card. A
        // placeholder card (pick-features or view_limiter) or a flash chat card on top hides the
        // like, pass and flash chat buttons; an empty adapter shows the no-data layout; otherwise
        // all three buttons show.
        filterButton.setVisibility(View.VISIBLE);
        if (UserSession.getInstance().isVip()) {
            // For VIPs, reaching exactly 5 matches only clears the stored
            // configuration_count_five_tag flag.
            if (SparklyWordActivity.matchCount == 5 && PreferenceStore.getInstance().getBoolean("configuration_count_five_tag", true)) {
                PreferenceStore.getInstance().putBoolean("configuration_count_five_tag", false);
            }
        } else {
            // When oldVipVersion is false, a non-VIP at exactly 5 matches gets a tip with used
            // over total: a maximum of 20 gives "15/20" formatted into premium_pop_tip.
            if (oldVipVersion == false) {
                if (SparklyWordActivity.matchCount == 5) {
                    String remainFlashText = (maxMatchCount - 5) + "/" + maxMatchCount;
                    String remainFlashCount = String.format(getString(R.string.premium_pop_tip), remainFlashText);
                    showTip(remainFlashCount);
                }
            }
        }

        if (noCountView != null) {
            noCountView.setVisibility(View.GONE);
        }
        // The quota countdown belongs to the out-of-matches panel, so it stops whenever the deck
        // is shown.
        cancelCountdown();
        swipeView.setVisibility(View.VISIBLE);
        if (cardAdapter.getCount() > 0 && (isNormalCard(cardAdapter.getItem(0).getId()) == false || cardAdapter.getItem(0).isFlashchat())) {
            findImageButton(R.id.out_swipe_left).setVisibility(View.GONE);
            findImageButton(R.id.out_swipe_right).setVisibility(View.GONE);
            findImageView(R.id.iv_flash_chat_btn).setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        } else if (cardAdapter.getCount() == 0) {
            // With isInit, the button always resets the filter. On the other path it resets when a
            // filter is applied and opens the filter dialog otherwise.
            if (isInit) {
                if (filterApplied) {
                    pickFeatureButton.setText(getString(R.string.reset_filter_for_new_friends));
                } else {
                    pickFeatureButton.setText(getString(R.string.pick_more_favorite_features));
                }
                if (AppUtils.isVariantAa()) {
                    labelText.setText(getString(R.string.match_empty_lab));
                    if (filterApplied) {
                        contentText.setText(getString(R.string.no_more_filter));
                    } else {
                        contentText.setText(getString(R.string.no_match_data_bottom_tip));
                    }
                    contentText.setVisibility(View.GONE);
                } else {
                    if (filterApplied) {
                        labelText.setText("Oops, something went wrong!");
                    } else {
                        labelText.setText(getString(R.string.no_more_people));
                    }
                    if (filterApplied) {
                        contentText.setText(getString(R.string.no_more_filter));
                    } else {
                        contentText.setText(getString(R.string.no_match_data_bottom_tip));
                    }
                    contentText.setVisibility(View.VISIBLE);
                }
                coverIcon.setImageResource(R.drawable.cover_tips);
                pickFeatureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetFilter();
                    }
                });
            } else {
                if (filterApplied) {
                    pickFeatureButton.setText(getString(R.string.reset_filter_for_new_friends));
                } else {
                    pickFeatureButton.setText(getString(R.string.pick_more_favorite_features));
                }
                if (filterApplied) {
                    labelText.setText(getString(R.string.hit_the_end));
                } else {
                    labelText.setText(getString(R.string.no_more_people));
                }
                if (filterApplied) {
                    contentText.setText(getString(R.string.no_more_filter));
                } else {
                    contentText.setText(getString(R.string.no_match_data_bottom_tip));
                }
                contentText.setVisibility(View.VISIBLE);
                coverIcon.setImageResource(filterApplied ? R.drawable.cover_tips : R.drawable.editbox_dimen_range);
                pickFeatureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (filterApplied) {
                            resetFilter();
                        } else {
                            EventBus.getDefault().post(new ShowFilterEvent());
                        }
                    }
                });
            }
            noDataLayout.setVisibility(View.VISIBLE);
            findImageButton(R.id.out_swipe_left).setVisibility(View.GONE);
            findImageButton(R.id.out_swipe_right).setVisibility(View.GONE);
            findImageView(R.id.iv_flash_chat_btn).setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            findLinearLayout(R.id.ll_right).setVisibility(View.VISIBLE);
            findImageButton(R.id.out_swipe_left).setVisibility(View.VISIBLE);
            findImageButton(R.id.out_swipe_right).setVisibility(View.VISIBLE);
            findImageView(R.id.iv_flash_chat_btn).setVisibility(View.VISIBLE);
        }
    }

    private boolean isNormalCard(String id) {
        // Real profiles have ids other than the two placeholder ids used for special cards.
        return !id.equals("pick-features") && !id.equals("view_limiter");
    }


    private void cancelCountdown() {
        if (refreshTimer != null) {
            refreshTimer.dispose();
            refreshTimer = null;
        }
    }


    /**
     * show PremiumTimer
     */
    private void startPremiumTimer(int totalNum) {
        timerLayout.setVisibility(View.VISIBLE);
        // Tapping the banner logs a click and opens the limited-time premium offer. Paying hides
        // the banner, re-checks VIP state and posts DiscountEvent(false), which premiumTimerEvent
        // handles by hiding the banner.
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "vip_discount_time_click", "ts",System.currentTimeMillis());
                SparklyActiviy.openPremiumDialog(getActivity(), "match/premium_limit_time",0, new SparklyActiviy.SparklyNumbersService() {
                    @Override
                    public void onPaySuccess() {
                        timerLayout.setVisibility(View.GONE);
                        refreshVipState();
                        EventBus.getDefault().post(new DiscountEvent(false));
                        refreshVipState();
                    }
                }, null, "");
            }
        });
        // The banner hides itself when the countdown completes; a countdown still running stops first.
        if (premiumTimer != null) premiumTimer.dispose();
        premiumTimer = Flowable.intervalRange(0, totalNum, 0, 1, TimeUnit.SECONDS).onBackpressureBuffer().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(aLong -> updateTimerText(totalNum, aLong)).doOnComplete(() -> hideTimer()).subscribe();
    }

    /**
     * This only has the host activity's image requests cleared when it stops, and only while the
     * activity is alive.
     */
    private void dismissPopup() {
        if (isActivityAlive()) {
            ImageLoader2.clearRequests(getActivity());
        }
    }

    private static void updateCountdownText(SparklyFileView noCountTv, long seconds, Long aLong) throws Throwable {
        // Same remaining-time arithmetic as updateTimerText, formatted by formatCountdown with
        // every colon removed before it reaches the panel's digit view.
        if (noCountTv != null) {
            noCountTv.setTextContent(TimeUtils.formatCountdown(seconds - aLong - 1).replace(":", ""));
        }
    }

    private void reloadPrivileges() throws Throwable {
        refreshPrivileges(true);
    }

    private boolean isActivityAlive() {
        // Checked before dialogs or navigation from async callbacks: the fragment must be
        // attached, and its activity neither finishing nor destroyed.
        return getActivity() != null
                && !getActivity().isDestroyed()
                && !getActivity().isFinishing()
                && isAdded();
    }

    private static boolean onVideoInfo(ImageView view, VideoView video, MediaPlayer mp, int what, int extra) {
        // The placeholder image covers the player until the first video frame renders, then it is
        // hidden. Returning true reports the info as handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            view.setVisibility(View.GONE);
            video.requestFocus();
        }
        return true;
    }

    private static void onVideoPrepared(ImageView view, VideoView video, MediaPlayer mp) {
        // Cropping scale mode fills the card frame without letterboxing. The info listener is
        // attached here so the first rendered frame can be caught, and the clip loops.
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        mp.setOnInfoListener(((mp1, what, extra) -> onVideoInfo(view, video, mp1, what, extra)));
        video.start();
        mp.setLooping(true);
    }

    private static void onVideoCompletion(VideoView video, ImageView view, MediaPlayer mp) {
        // Pauses the video and brings the placeholder image back over it.
        video.pause();
        view.setVisibility(View.VISIBLE);
    }

    private static boolean onVideoError(ImageView view, MediaPlayer mp, int what, int extra) {
        // The placeholder stays visible over the failed player. Returning true marks the error as
        // handled, so MediaPlayer does not go on to call the completion listener.
        view.setVisibility(View.VISIBLE);
        return true;
    }

    private void onFilterDismiss(DialogInterface dialogInterface) {
        showIncompleteProfile();
    }

    private static void onFlashClick(View view) {
        // Posts ShowFilterEvent, which this fragment's showFilterEvent turns into
        // showFilterDialog(false).
        EventBus.getDefault().post(new ShowFilterEvent());
    }

    private void onResetFilterClick(ImageView filterReset, View v) {
        // Only VIPs can reset category selections from inside the dialog. Non-VIPs get the premium
        // dialog with type 7 unless ClickGuard blocks the tap. A VIP reset does the same as
        // refreshGrid.
        if (UserSession.getInstance()!= null && !UserSession.getInstance().isVip()) {
            if (ClickGuard.isBlocked()) return;
            SparklyActiviy.openPremiumDialog(
                    requireActivity(),
                    "match/filter",
                    7,
                    new FilterPaySuccessListener(this),
                    null,
                    ""
            );
            return;
        }
        filterReset.setImageResource(io.rong.imkit.R.drawable.light_quality_animated);
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_filter_detail_reset");
        sharedFilter = null;
        currentFilter = null;
        updateFilterDialog(false);
        filterButton.setImageResource(R.drawable.unbind_popup_flow);
    }

    /**
     * get user profile
     *
     */
    private void loadMeProfile() {
        // Saves the user and the sexuality field, and only then wires the filter button, so the
        // filter dialog cannot open before the first v1/me response. It runs on every resume, so
        // the listener is set again each time.
        ApiClient.get("v1/me",
                new DefaultApiObserver<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        super.onSuccess(jsonObject, message);
                        UserSession.getInstance().saveUser(jsonObject);
                        sexuality = jsonObject.getString("sexuality");
                        filterButton.setOnClickListener(view -> onFilterClick(view));
                        if (UserSession.getInstance().isVip()) {
                            swipeView.setNoSwipeOutRightTag(false);
                            swipeView.setNoSwipeOutLeftTag(false);
                        }
                        if (UserSession.getInstance().isBlocked()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    private void onFilterClick(View view) {
                        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_filter");
                        showFilterDialog(false);
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNotifyDialogEvent(BoostCancelEvent checkNotifyEvent) {
        // A cancelled boost lets a notification prompt held back by an earlier discovers response
        // go out.
        checkBoostNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSexEvent(ChangeSexEvent changeSexEvent) {
        // A changed sex setting makes the current filter and cards stale, so the deck is reset and
        // reloaded.
        if (changeSexEvent.isChanged()) {
            resetFilter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshCycleViewEvent(PaySuccessEvent freshCycleViewEvent) {
        // Does nothing unless the payment turned the session VIP since isVip was last recorded.
        refreshVipState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshMeFragment(WlmRefreshEvent event) {
        // Rebinds the panel only while it is showing, without touching the quota counters.
        if (noCountView != null && noCountView.getVisibility() == View.VISIBLE) {
            loadPrivileges();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void premiumTimerEvent(DiscountEvent premiumEvent) {
        // Restarts the banner from the stored premium_time end: 300,000 ms ahead gives a
        // 300-second countdown. A false event hides the banner.
        if (premiumEvent.isShowTimer()) {
            if (PreferenceStore.getInstance().getLong("premium_time", 0) > System.currentTimeMillis()) {
                startPremiumTimer((int) ((PreferenceStore.getInstance().getLong("premium_time", 0) - System.currentTimeMillis()) / 1000));
            }
        } else {
            timerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribers without a thread mode use EventBus's default posting mode and run on the
     * poster's thread, which here also touches views.
     */
    @Subscribe
    public void boostEvent(BoostEndEvent event) {
        // Reloads the boost config, then posts any notification prompt that was held back.
        loadBoostConfig();
        checkBoostNotify();
    }

    @Subscribe
    public void swipeEvent(FlashChatEvent swipeEvent) {
        // A flash chat requested from the profile screen flings the top card right without setting
        // ignoreSwipe, so onRightCardExit sends the chat with the profile source.
        profileFlashChat = swipeEvent.isFromProfile();
        swipeView.swipeOutRight(250);
    }

    @Subscribe
    public void swipeLeftEvent(SwipeLeftEvent event) {
        // Swipes decided on another screen: ignoreSwipe makes the exit handler skip its own
        // network call. Direction 1 goes right, any other value left.
        ignoreSwipe = true;
        if (event.getDirection() == 1) {
            swipeView.swipeOutRight(250);
        } else {
            swipeView.swipeOutLeft(250);
        }
    }

    @Subscribe
    public void swipeLeftDelayEvent(UserRelationEvent event) {
        // Same as SwipeLeftEvent, but each fling waits 800 ms. The left path can also log and show
        // the location notice after the fling.
        ignoreSwipe = true;
        if (event.getDirection() == 1) {
            swipeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeView != null) {
                        swipeView.swipeOutRight(250);
                    }
                }
            }, 800);
        } else {
            swipeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeView != null) {
                        swipeView.swipeOutLeft(250);
                    }
                    if (event.isShowNotice()) {
                        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "notice_show",
                                "notice_scene", "Match",
                                "notice_source", getResources().getString(org.libpag.R.string.app_name) + " nerby授权通知",
                                "notice_type", "在线Push");
                        showLocationNotice();
                    }
                }
            }, 800);
        }
    }

    @Subscribe
    public void goToChatEvent(GoToChatEvent goToChatEvent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("comeFromMatch", false);
        // Opens the private conversation with comeFromMatch false, only while the activity is
        // alive.
        if (isActivityAlive()) {
            SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, goToChatEvent.getTargetId(), bundle);
        }

    }

    @Subscribe
    public void freshCacheEvent(FreshCacheEvent freshCacheEvent) {
        loadMeProfile();
    }

    @Subscribe
    public void showFilterEvent(ShowFilterEvent event) {
        showFilterDialog(false);
    }

    @Subscribe
    public void chooseWLMEvent(ChooseWlmEvent goToChatEvent) {
        // The panel's ChooseWlmEvent closes an open filter dialog, and only while the activity is
        // alive.
        if (filterDialog != null && filterDialog.isShowing()) {
            if (isActivityAlive()) {
                filterDialog.dismiss();
            }
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.sparkly_http_fragment;
    }

    @Override
    protected void initData() {
        isVip = UserSession.getInstance().isVip();
        initRequestOptions();
        oldVipVersion = PreferenceStore.getInstance().getBoolean("old_vip_version", true);
        initView();
        updateProgressBar(false);
        loadCards(false);
        ViewCompat.setTransitionName(swipeView, "testImg");
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "match_page_show");
        ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "match", "ts", System.currentTimeMillis());
        ViewUtils.applyStyle(findImageView(R.id.iv_flash_chat_btn));
        loadDiscountInfo();
        loadBoostConfig();
    }

    private void loadDiscountInfo() {
        // Stores the discount end time in premium_time, which onResume and premiumTimerEvent read,
        // and starts the banner while that time is still ahead.
        ApiClient.get("v2/discount_info", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject, String message) {
                super.onSuccess(jsonObject, message);
                SparklyNavigationSightBean bean = JsonBeanUtil.parseObject(jsonObject, SparklyNavigationSightBean.class);
                PreferenceStore.getInstance().putObject("premium_time", bean.getResidue_time());
                long currentTime = System.currentTimeMillis();
                if (bean.getResidue_time() > currentTime && AppUtils.isActivityAlive(getActivity())) {
                    int totalNum = (int) ((PreferenceStore.getInstance().getLong("premium_time", 0) - System.currentTimeMillis()) / 1000);
                    startPremiumTimer(totalNum);
                }
            }
        });
    }

    private void loadBoostConfig() {
        // When boost is active, the boost animation shows and is hidden once the remaining boost
        // seconds run out. An expired boost is clamped to 0 seconds, so the range completes and
        // hides the animation straight away.
        ApiClient.get("v4/config", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String message) {
                super.onSuccess(jsonObject, message);
                SparklyWatermarkBean watermarkBean = JsonBeanUtil.parseObject(jsonObject, SparklyWatermarkBean.class);
                if (watermarkBean.isIs_boost()) {
                    if (boostPag != null) {
                        int num = Math.max(0, (int) ((watermarkBean.getBoost_expired_time() - System.currentTimeMillis()) / 1000));
                        boostPag.setVisibility(View.VISIBLE);
                        boostPag.play();
                        boostTimer = Flowable.intervalRange(0, num, 0, 1, TimeUnit.SECONDS).onBackpressureBuffer()
                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnComplete(() -> hideBoost())
                                .subscribe();
                    }
                }
            }

            private void hideBoost() throws Throwable {
                if (boostPag != null) {
                    boostPag.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        emptyFilterPag = view.findViewById(R.id.pag_match_empty_filter);
        emptyFilterPag.setPath("assets://match_nodata_filter.pag");
        emptyFilterPag.setRepeatCount(-1);
        emptyFilterPag.play();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 comes back from the about-me editor. With giftTag, the gift raises both the bar's
        // maximum and matchCount: max 20, matchCount 0 and a gift of 10 give max 30, matchCount 10
        // and progress 20. The data intent must be non-null on this path.
        if (resultCode == 103) {
            if (data.getBooleanExtra("giftTag", false)) {
                EventBus.getDefault().post(new MatchCountEvent());
                giftCount = data.getIntExtra("giftCount", 10);
                updateProgressBar(true);
                SparklyWordActivity.matchCount = SparklyWordActivity.matchCount + giftCount;
                progressBar.setProgress(maxMatchCount - SparklyWordActivity.matchCount, false);
            }
            updateEmptyState(false);
        } else if (resultCode == 107) {
            if (loadingPag != null) {
                loadingPag.play();
            }
            findLayout(R.id.fl_loading_layout).setVisibility(View.VISIBLE);
            findView(R.id.swipe_view).setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            loadCards(false);
        } else if (resultCode == -1 && requestCode == 101) {
            updateFilterDialog(false);
        } else if (resultCode == -1 && requestCode == 102) {
            boolean showFilter = false;
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().getInt("showFilter") == 1) {
                    showFilter = true;
                } else {
                    showFilter = false;
                }
            }
            if (showFilter) {
                showFilterDialog(true);
            } else {
                showIncompleteProfile();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the top card's video position and pauses it, so onResume can continue from the
        // same point.
        if (swipeView != null && swipeView.getSelectedView() != null && swipeView.getSelectedView().findViewById(R.id.vv_match_player) != null) {
            VideoView video = swipeView.getSelectedView().findViewById(R.id.vv_match_player);
            if (video != null) {
                videoPosition = video.getCurrentPosition();
                video.pause();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-checks VIP and reloads the profile. The top video resumes only while
        // SparklyWordActivity.swipeDirection is 0.
        refreshVipState();
        loadMeProfile();
        if (SparklyWordActivity.swipeDirection == 0 && swipeView != null && swipeView.getSelectedView() != null && swipeView.getSelectedView().findViewById(R.id.vv_match_player) != null) {
            VideoView video = swipeView.getSelectedView().findViewById(R.id.vv_match_player);
            if (video != null) {
                video.seekTo(videoPosition);
                video.start();
            }
        }
        if (timerLayout != null) {
            // The banner is hidden for VIPs and once premium_time has passed.
            if (UserSession.getInstance().isVip() || PreferenceStore.getInstance().getLong("premium_time", 0) < System.currentTimeMillis()) {
                timerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from events and disposes all three timers so none of them runs after the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
        if (premiumTimer != null) {
            premiumTimer.dispose();
            premiumTimer = null;
        }
        if (boostTimer != null) {
            boostTimer.dispose();
            boostTimer = null;
        }
        cancelCountdown();
    }

    private void checkBoostNotify() {
        // Posts the held-back notification prompt at most once.
        if (notifyPending) {
            notifyPending = false;
            EventBus.getDefault().post(new NotificationEvent(1));
        }
    }

    @Override
    public void onScroll(float progress, float scrollXProgress, Object object) {
        // Maps drag progress onto the out-swipe buttons and the card's own stamp icons. The sign
        // of scrollXProgress picks the side and its size the alpha: -0.4 gives the left button and
        // stamp alpha 102 (0.4 × 255), and progress 0.5 scales that stamp to 1.1. At zero both
        // sides reset to hidden and unscaled.
        if (scrollXProgress < 0) {
            swipeDirection = -1;
        } else if (scrollXProgress > 0) {
            swipeDirection = 1;
        }
        if (swipeView.getSelectedView() != null) {
            ImageView rightView = swipeView.getSelectedView().findViewById(R.id.swipeRight);
            ImageView leftView = swipeView.getSelectedView().findViewById(R.id.swipeLeft);
            if (leftView != null && rightView != null) {
                if (scrollXProgress == 0.0f) {
                    findImageButton(R.id.out_swipe_right).setImageAlpha(0);
                    findImageButton(R.id.out_swipe_left).setImageAlpha(0);
                    rightView.setScaleY(1f);
                    leftView.setScaleY(1f);
                    rightView.setScaleX(1f);
                    leftView.setScaleX(1f);
                    leftView.setImageAlpha(0);
                    rightView.setImageAlpha(0);
                } else if (scrollXProgress > 0.0f) {
                    findImageButton(R.id.out_swipe_right).setImageAlpha(scrollXProgress > 0.0f ? (int) (Math.abs(scrollXProgress) * 255) : 0);
                    rightView.setImageAlpha(scrollXProgress > 0.0f ? (int) (Math.abs(scrollXProgress) * 255) : 0);
                    float scale = 1.0f + 0.2f * progress;
                    rightView.setScaleX(scale);
                    rightView.setScaleY(scale);
                } else {
                    findImageButton(R.id.out_swipe_left).setImageAlpha(scrollXProgress < 0.0f ? (int) (Math.abs(scrollXProgress) * 255) : 0);
                    leftView.setImageAlpha(scrollXProgress < 0.0f ? (int) (Math.abs(scrollXProgress) * 255) : 0);
                    float scale = 1.0f + 0.2f * progress;
                    leftView.setScaleX(scale);
                    leftView.setScaleY(scale);
                }
            }
        }
    }

    @Override
    public void onSwipeOutBlocked(Object dataObject) {
        // Called when a drag fails on a no-swipe tag; swipeDirection tells which side was tried. A
        // right drag on a flash chat card with quota left shows the guide only while the first-use
        // flags still call for it; with no quota, VIPs get the one-time purchase and others the
        // premium dialog. A right drag on a normal card repeats the like button's limit choice,
        // and a left drag checks only matches.
        if (swipeDirection > 0) {
            if (dataObject != null) {
                SparklySupporter supporter = (SparklySupporter) dataObject;
                if (supporter.isFlashchat()) {
                    if (SparklyWordActivity.flashChatCount > 0) {
                        // Simplifies to: first_flash_chat is still set, or
                        // first_flash_chat_consume is still set.
                        if (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) || (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) == false && PreferenceStore.getInstance().getBoolean("first_flash_chat_consume", true))) {
                            showFlashChatGuide();
                        }
                    } else if (UserSession.getInstance().isVip()) {
                        showPaymentDialog(supporter.isFlashchat(), supporter.getId());
                    } else {
                        showLimitDialog("match/flash_card_limit");
                    }
                } else if ((!UserSession.getInstance().isVip() && SparklyWordActivity.likeCount <= 0) || (!UserSession.getInstance().isVip() && SparklyWordActivity.matchCount <= 0)) {
                    ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", SparklyWordActivity.matchCount <= 0 ? "match/match_limit" : "match/like_limit", "ts", System.currentTimeMillis());
                    showLimitDialog(SparklyWordActivity.matchCount > 0 ? "match/like_limit" : "match/match_limit");
                }
            }
        } else if (!UserSession.getInstance().isVip() && SparklyWordActivity.matchCount <= 0) {
            ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", "match/match_limit", "ts", System.currentTimeMillis());
            showLimitDialog("match/match_limit");
        }
    }

    @Override
    public void onTopCardChanged() {
        // Each new top card can trigger a prefetch, recomputes the swipe tags from the quota and
        // starts the card's video.
        swipeStreak = 0;
        checkCardCount();
        dismissPopup();
        if (swipeView.getTopCardListener() == null) {
            return;
        }
        SparklySupporter supporter = (SparklySupporter) swipeView.getTopCardListener().getDataObject();
        updateSwipeTags(supporter);
        playFlashChatVideo(supporter);
    }

    private void updateSwipeTags(SparklySupporter supporter) {
        // Tags block a direction so a drag ends in onSwipeOutBlocked. A left swipe on a normal
        // card needs a match left or VIP. A right swipe needs a match left plus either a like left
        // or VIP, so a VIP with matchCount 0 cannot like.
        if (!supporter.isFlashchat()) {
            if (SparklyWordActivity.matchCount > 0 || UserSession.getInstance().isVip()) {
                swipeView.setNoSwipeOutLeftTag(false);
            } else {
                swipeView.setNoSwipeOutLeftTag(true);
            }

            if (SparklyWordActivity.matchCount > 0 && (SparklyWordActivity.likeCount > 0 || UserSession.getInstance().isVip())) {
                swipeView.setNoSwipeOutRightTag(false);
            } else {
                swipeView.setNoSwipeOutRightTag(true);
            }
        }

        // Flash chat cards change only the right tag, blocking it when flash quota is used up or
        // the intro guide is still due.
        if (SparklyWordActivity.flashChatCount <= 0 && supporter.isFlashchat()) {
            swipeView.setNoSwipeOutRightTag(true);
        }

        if (supporter.isFlashchat()) {
            if (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) || (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) == false && PreferenceStore.getInstance().getBoolean("first_flash_chat_consume", true))) {
                swipeView.setNoSwipeOutRightTag(true);
            }
        }
    }

    private void playFlashChatVideo(SparklySupporter supporter) {
        if (supporter != null) {
            if (supporter.isFlashchat()) {
                // Flash chat cards log an impression, then play from the cache loader's local path
                // when it returns one and from the remote URL otherwise. Listeners are bound
                // before setVideoPath so the prepared callback cannot be missed.
                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "match_page_show",
                        "card_type", "Flash Chat card",
                        "page_source", "match",
                        "active_user_id", UserSession.getInstance() != null && !TextUtils.isEmpty(UserSession.getInstance().getAccountId()) ? UserSession.getInstance().getAccountId() : "",
                        "passive_user_id", supporter.getId()
                );
                if (!TextUtils.isEmpty(supporter.getVideo())) {
                    VideoView video = swipeView.getSelectedView().findViewById(R.id.vv_match_player);
                    if (video != null) {
                        ImageView picView = swipeView.getSelectedView().findViewById(R.id.iv_match_video_holder);
                        if (picView != null && AppUtils.isActivityAlive(getActivity())) {
                            video.onWindowFocusChanged(true);
                            String videoUrl = VideoCacheLoader.getInstance().load(getActivity(), supporter.getVideo());
                            bindVideoListeners(video, picView, supporter);
                            video.setVideoPath(TextUtils.isEmpty(videoUrl) ? supporter.getVideo() : videoUrl);
                            video.requestFocus();
                        }
                    }
                }
            }
        }
    }

    private void bindVideoListeners(VideoView video, ImageView picView, SparklySupporter bean) {
        video.setOnPreparedListener(mp -> onVideoPrepared(picView, video, mp));
        video.setOnCompletionListener(mp -> onVideoCompletion(video, picView, mp));
        video.setOnErrorListener((mp, what, extra) -> onVideoError(picView, mp, what, extra));
    }

    @Override
    public void onCardViewRemoved(View view) {
        // Suspends the removed card's player and detaches its listeners so no callback reaches a
        // discarded card, then empties the video container.
        if (view != null) {
            VideoView video = view.findViewById(R.id.vv_match_player);
            FrameLayout layout = view.findViewById(R.id.cv_match_video);
            if (video != null && layout != null) {
                video.suspend();
                video.setOnErrorListener(null);
                video.setOnPreparedListener(null);
                video.setOnCompletionListener(null);
                layout.removeAllViews();
            }
        }
    }

    @Override
    public void onRemoveFirstCard() {
        // Dropping the first adapter item is what lowers the count read by checkCardCount and
        // showCards.
        cardAdapter.removeItem(0);
    }

    @Override
    public void onRightCardExit(Object dataObject) {
        // Placeholder cards use no quota. Normal cards use one match and one like; flash chat
        // cards use one flash chat. Each counter is decremented only when it is 0 or more at that
        // moment.
        SparklySupporter supporter = (SparklySupporter) dataObject;
        if (!supporter.getId().equals("pick-features")) {
            if (SparklyWordActivity.matchCount >= 0 && !supporter.isFlashchat()) {
                SparklyWordActivity.matchCount--;
            }
            if (SparklyWordActivity.likeCount >= 0 && !supporter.isFlashchat()) {
                SparklyWordActivity.likeCount--;
            }

            if (supporter.isFlashchat()) {
                if (SparklyWordActivity.flashChatCount >= 0) {
                    SparklyWordActivity.flashChatCount--;
                }
            }

        }
        if (progressBar != null) {
            progressBar.setProgress(maxMatchCount - SparklyWordActivity.matchCount, true);
        }
        findImageButton(R.id.out_swipe_right).setImageAlpha(0);

        // The like or flash chat request is skipped for placeholders and for event-driven swipes.
        // Flash chats sent here use comeFromMatch false, so the source is Match_FlashChatCard
        // unless the profile flag is set.
        if (!supporter.getId().equals("pick-features") && !ignoreSwipe) {
            if (supporter.isFlashchat()) {
                sendFlashChat(supporter, false);
            } else {
                checkFollowings(supporter);
            }
        }
        ignoreSwipe = false;
        if (isAdded()) {
            updateEmptyState(false);
        }
    }

    private void checkFollowings(SparklySupporter supporter) {
        // Posts the like. Failure 30104 swaps the deck for the out-of-matches panel, inflating it
        // only once and refreshing it from privileges; other failures only refresh the counters.
        ApiClient.post("v1/followings", new DefaultApiObserver<JSONObject>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (code == 30104) {
                            swipeView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            if (noCountStub.getParent() != null) {
                                noCountView = noCountStub.inflate();
                                noCountStub.setVisibility(View.VISIBLE);
                                findLinearLayout(R.id.ll_right).setVisibility(View.GONE);
                            }
                            filterButton.setVisibility(View.GONE);
                            boostPag.setVisibility(View.GONE);
                            timerLayout.setVisibility(View.GONE);
                            if (noCountView != null) {
                                noCountView.setVisibility(View.VISIBLE);
                                bindPrivilegesAndBind(noCountView);
                            }
                        } else {
                            refreshPrivileges(false);
                        }
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        super.onSuccess(jsonObject, message);
                        // A successful like can ask for a notification prompt, the location
                        // notice, incomplete-profile editing or, when matched, the matched screen
                        // with both avatars.
                        if (jsonObject.getBooleanValue("notification")) {
                            EventBus.getDefault().post(new NotificationEvent(2));
                        }

                        if (jsonObject.getBooleanValue("location_check")) {
                            showLocationNotice();
                        }
                        if (isAdded() && jsonObject.getBooleanValue("profile_completeness") && jsonObject.containsKey("incomplete_attrs")) {
                            incompleteAttrs = jsonObject.getObject("incomplete_attrs", ArrayList.class);
                            showIncompleteProfile();
                        }
                        if (jsonObject.getBooleanValue("matched")) {
                            ARouter.getInstance().build("/match/matched_activity")
                                    .withString("uid", supporter.getId())
                                    .withString("avatar", UserSession.getInstance().getAvatar())
                                    .withString("target_avatar", supporter.getAvatar().getUrl())
                                    .navigation();
                        }
                    }
                }, "id", supporter.getId(), "source", "Match");
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        SparklySupporter supporter = (SparklySupporter) dataObject;
        // Passing uses one match for normal cards only. The left tag is set again as soon as a
        // non-VIP runs out, ahead of the next top card's updateSwipeTags.
        if (!supporter.getId().equals("pick-features") && SparklyWordActivity.matchCount >= 0 && !supporter.isFlashchat()) {
            SparklyWordActivity.matchCount--;
        }
        if (SparklyWordActivity.matchCount <= 0 && !UserSession.getInstance().isVip()) {
            swipeView.setNoSwipeOutLeftTag(true);
        }
        findImageButton(R.id.out_swipe_left).setImageAlpha(0);
        if (progressBar != null) {
            progressBar.setProgress(maxMatchCount - SparklyWordActivity.matchCount, true);
        }

        if (!supporter.getId().equals("pick-features") && !ignoreSwipe) {
            ApiClient.post("v1/passings", new DefaultApiObserver<JSONObject>() {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        @Override
                        protected void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            if (code == 30104) {
                                swipeView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.GONE);
                                if (noCountStub.getParent() != null) {
                                    noCountView = noCountStub.inflate();
                                    noCountStub.setVisibility(View.VISIBLE);
                                    findLinearLayout(R.id.ll_right).setVisibility(View.GONE);
                                }
                                filterButton.setVisibility(View.GONE);
                                boostPag.setVisibility(View.GONE);
                                timerLayout.setVisibility(View.GONE);
                                if (noCountView != null) {
                                    noCountView.setVisibility(View.VISIBLE);
                                    bindPrivilegesAndBind(noCountView);
                                }
                            } else {
                                refreshPrivileges(false);
                            }
                        }

                        @Override
                        protected void onSuccess(JSONObject jsonObject, String message) {
                            super.onSuccess(jsonObject, message);
                            if (jsonObject.getBooleanValue("location_check")) {
                                showLocationNotice();
                            }

                            // When the response asks for the filter reminder, started with request
                            // code 102, the incomplete-profile attrs are kept for onActivityResult
                            // to show later, so both screens don't open at once.
                            boolean isHaveDailog = false;
                            if (jsonObject.containsKey("show_filter")){
                                if (jsonObject.getBooleanValue("show_filter")){
                                    isHaveDailog = true;
                                    ARouter.getInstance()
                                            .build("/main/filter_remind_activity")
                                            .navigation(requireActivity(), 102);
                                }
                            }
                            if (jsonObject.getBooleanValue("profile_completeness") && jsonObject.containsKey("incomplete_attrs")) {
                                incompleteAttrs = jsonObject.getObject("incomplete_attrs", ArrayList.class);
                                if (!isHaveDailog){
                                    showIncompleteProfile();
                                }
                            }
                        }
                    }, "id", supporter.getId(),
                    "source", supporter.isFlashchat() ? "Match_FlashChatCard" : "Match");
        }
        ignoreSwipe = false;
        if (isAdded()) {
            updateEmptyState(false);
        }
    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object object) {
        // Cards without a photo pager adapter are flash chat video cards: a tap inside the detail
        // band opens the profile with a shared-element transition from the video placeholder.
        // Placeholder ids are skipped.
        ViewPager viewPager = swipeView.getSelectedView().findViewById(R.id.mListView);
        RelativeLayout fl = swipeView.getSelectedView().findViewById(R.id.rl_match_detail_layout);
        SparklySupporter supporter = (SparklySupporter) object;
        if (viewPager == null || viewPager.getAdapter() == null) {
            if (supporter.isFlashchat()) {
                View pic = swipeView.getSelectedView().findViewById(R.id.iv_match_video_holder_1);
                if (pic != null && event.getY() >= fl.getTop() && event.getY() <= fl.getBottom()) {
                    if (isNormalCard(supporter.getId())) {
                        Intent intent = new Intent(getActivity(), SparklyTorevolveGreenActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("uid", supporter.getId());
                        intent.putExtra("data", JSON.toJSONString(object));
                        intent.putExtra("comeFromMatch", true);
                        intent.putExtra("comeType", 3);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), pic, "testImg").toBundle());
                    }
                }
            }
            return;
        }

        int adapterCount = viewPager.getAdapter().getCount();
        int currentItem = viewPager.getCurrentItem();
        int w = AppUtils.getScreenWidth() / 2;
        //屏幕点击的判断
        if (event.getY() >= fl.getTop() && event.getY() <= fl.getBottom()) {
            if (!"pick-features".equals(supporter.getId())) {
                Intent intent = new Intent(getActivity(), SparklyTorevolveGreenActivity.class);
                intent.putExtra("position", currentItem);
                intent.putExtra("uid", supporter.getId());
                intent.putExtra("data", JSON.toJSONString(object));
                intent.putExtra("comeFromMatch", true);
                intent.putExtra("comeType", 3);
                SparklySvipRefresh sl = swipeView.getSelectedView().findViewById(R.id.mListView);
                SparklyNewlike adapter = (SparklyNewlike) sl.getAdapter();
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), adapter.getCurrentView(), "testImg").toBundle());
            }
        } else {
            if (event.getRawX() >= w) {
                if (currentItem >= (adapterCount - 1)) {
                    shakeView(v, 1.0f);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                }
            } else {
                int nextItem = viewPager.getCurrentItem() - 1;
                if (nextItem == -1) {
                    shakeView(v, -1f);
                } else {
                    viewPager.setCurrentItem(nextItem, false);
                }
            }
        }
    }

    @Override
    public void onAdapterAboutToEmpty(int dataCount) {
    }

    @Subscribe
    public void useFlashChatEvent(CardInfo a) {
        // Flash chat button on a card, sent as a CardInfo event. The first use shows the intro,
        // the second shows its repeat form, and later uses fling straight away. flashChatClicked
        // makes the request report a click, and handleFlashChatLimit can cancel the fling to offer
        // a purchase instead.
        if (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) && SparklyWordActivity.flashChatCount > 0) {
            PreferenceStore.getInstance().putBoolean("first_flash_chat", false);
            dismissPopup();
            SparklyActiviy.showSmoothDialog(getActivity(), false, new SparklyActiviy.SparklyListSmooth() {

                @Override
                public void onConfirmed() {
                    swipeView.setNoSwipeOutRightTag(false);
                    swipeView.swipeOutLeft(250);
                }

                @Override
                public void onCancelled() {
                    swipeView.setNoSwipeOutRightTag(false);
                    flashChatClicked = true;
                    if (handleFlashChatLimit(a)) return;
                    swipeView.swipeOutRight(250);
                }
            });

        } else if (PreferenceStore.getInstance().getBoolean("first_flash_chat_consume", true) && SparklyWordActivity.flashChatCount > 0) {
            PreferenceStore.getInstance().putBoolean("first_flash_chat_consume", false);
            PreferenceStore.getInstance().putBoolean("first_flash_chat", false);
            SparklyActiviy.showSmoothDialog(getActivity(), true, new SparklyActiviy.SparklyListSmooth() {
                @Override
                public void onConfirmed() {
                    swipeView.setNoSwipeOutRightTag(false);
                    swipeView.swipeOutLeft(250);
                }

                @Override
                public void onCancelled() {
                    if (handleFlashChatLimit(a)) return;
                    swipeView.setNoSwipeOutRightTag(false);
                    flashChatClicked = true;
                    swipeView.swipeOutRight(250);
                }
            });

        } else {
            flashChatClicked = true;
            if (handleFlashChatLimit(a)) return;
            swipeView.swipeOutRight(250);
        }
    }

    private boolean handleFlashChatLimit(CardInfo a) {
        // Only an exact zero flash chat count blocks. Non-VIPs get the premium dialog with type 1
        // and the card id; VIPs get the one-time purchase. Returns true for both, even when the
        // activity is gone, so the caller skips its fling; false lets the caller fling.
        if (SparklyWordActivity.flashChatCount == 0) {
            if (!UserSession.getInstance().isVip()) {
                dismissPopup();
                if (isActivityAlive()) {
                    SparklyActiviy.openPremiumDialog(
                            getActivity(),
                            "match/flash_card_limit",
                            1,
                            new SparklyActiviy.SparklyNumbersService() {
                                @Override
                                public void onPaySuccess() {
                                    swipeView.setNoSwipeOutLeftTag(false);
                                    swipeView.setNoSwipeOutRightTag(false);
                                    refreshPrivileges(false);
                                }
                            },
                            null,
                            a.getCardId()
                    );
                }
                return true;
            } else {
                showPaymentDialog(a.getEnabled(), a.getCardId());
                return true;
            }

        }
        return false;
    }

    private void sendFlashChat(SparklySupporter supporter, boolean comeFromMatch) {
        // Posts the flash chat. The profile flag wins for source, then comeFromMatch gives Match,
        // and otherwise Match_FlashChatCard; page_action is click or swipe from flashChatClicked.
        // Both flags are cleared right after the request is built, before any response, so each
        // applies to one request only.
        ApiClient.post("v1/flashchats", new DefaultApiObserver<JSONObject>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        MessageDialog messageDialog = new MessageDialog(getContext(), throwable.getMessage(), 2);
                        messageDialog.show();
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        super.onSuccess(jsonObject, message);
                        AppInfo.flashChatSent = true;
                        // When the server reports a match, a chat request message is sent first
                        // and the conversation opens once it is delivered; otherwise the
                        // conversation opens directly.
                        if (jsonObject.getBooleanValue("matched")) {
                            String targetUid = supporter.getId();
                            sendFlashChatMessage(targetUid, supporter, comeFromMatch);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("comeFromMatch", comeFromMatch);
                            if (isActivityAlive()) {
                                SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, supporter.getId(), bundle);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // This code re-runs the right swipe when the card is still on top, so the
                        // card leaves the deck. It is the one failure that moves the card.
                        if (code == 10404) {
                            if (comeFromMatch) {
                                swipeView.swipeOutRight(250);
                            }
                        } else if (code == 30100) {
                            dismissPopup();
                            if (isActivityAlive()) {
                                SparklyActiviy.openPremiumDialog(
                                        getActivity(),
                                        comeFromMatch ? "match/flash_limit" : "match/flash_card_limit",
                                        comeFromMatch ? 1 : 6,
                                        new SparklyActiviy.SparklyNumbersService() {
                                            @Override
                                            public void onPaySuccess() {
                                                swipeView.setNoSwipeOutLeftTag(false);
                                                swipeView.setNoSwipeOutRightTag(false);
                                                refreshPrivileges(false);
                                            }
                                        },
                                        null,
                                        supporter.getId()
                                );

                            }
                        } else if (code == 30500) {
                            // 30500 opens the one-time purchase. Every failure ends with a counter
                            // refresh below.
                            showPaymentDialog(supporter.isFlashchat(), supporter.getId());
                        }
                        refreshPrivileges(false);
                    }
                }, "id", supporter.getId(),
                "source", profileFlashChat ? "Profile_FlashChatCard" : comeFromMatch ? "Match" : "Match_FlashChatCard",
                "page_action", flashChatClicked ? "click" : "swipe"
        );
        this.profileFlashChat = false;
        this.flashChatClicked = false;
    }

    private void sendFlashChatMessage(String targetUid, SparklySupporter bean, boolean comeFromMatch) {
        List<ConversationIdentifier> list = new ArrayList<>();
        list.add(new ConversationIdentifier(Conversation.ConversationType.PRIVATE, targetUid));
        // Builds a private message that carries the target profile's nickname in its expansion
        // map, with "You receive a chat request" as the push text. The conversation opens only
        // after a successful send, and send errors are ignored.
        Message message = Message.obtain(targetUid, Conversation.ConversationType.PRIVATE, SparklyFramelSandbox.obtain());
        message.setCanIncludeExpansion(true);
        HashMap<String, String> expansionMap = new HashMap<>();
        expansionMap.put("nickName", bean.getNick_name());
        message.setExpansion(expansionMap);
        RongIMClient.getInstance().sendMessage(message, "You receive a chat request", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("comeFromMatch", comeFromMatch);
                if (isActivityAlive()) {
                    SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, bean.getId(), bundle);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }


        });

    }

}
