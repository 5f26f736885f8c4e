/*
 * Shows the chat conversation list and, around it, a paid-discount countdown, an animated header
 * of follower cards and a notification-permission banner. onViewCreated registers with EventBus,
 * builds the views through initViews (which calls initRefreshView and then subscribeUi) and starts
 * loadPremiumInfo. The list itself comes from the SparklyExtensionScrollable view model: LiveData
 * observers push rows, notices and refresh-finish states into the adapter, the notice views and
 * the refresh layout. The countdown end time is shared through the "premium_time" preference,
 * which is written by loadPremiumInfo and read again by onResume and premiumTimerEvent. onDestroy
 * undoes the EventBus registration and stops the timer and header animations.
 */
package app.conversationlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.me.bean.GHDividerCardsBean;
import com.norrero.moon.me.event.KHelp;
import com.norrero.moon.me.event.NModityBackground;
import com.bumptech.glide.Glide;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.bean.SparklyNavigationSightBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.common.RLog;
import io.rong.imkit.SparklyFalse;
import io.rong.imkit.config.SparklyBillingMultiple;
import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.conversationlist.SparklyFloatPurchase;
import io.rong.imkit.conversationlist.SparklyStringFragment;
import io.rong.imkit.conversationlist.model.SparklyFillterFlowBean;
import io.rong.imkit.conversationlist.model.SparklyRecycler;
import io.rong.imkit.conversationlist.viewmodel.SparklyExtensionScrollable;
import io.rong.imkit.event.Event;
import io.rong.imkit.event.SFCDispatcher;
import io.rong.imkit.event.SparklyTopbgIndicator;
import io.rong.imkit.model.SparklyReset;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imkit.utils.SparklyHistory;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.SparklyWarningRichHeader;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import org.greenrobot.eventbus.ThreadMode;
import org.libpag.PAGView;

import appevent.ChooseWlmEvent;

import events.DiscountEvent;

import recharge.StartRechargeEvent;

import app.util.AppUtils;
import app.util.EventLogger;
import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import util.NotificationUtils;
import app.util.PreferenceStore;
import app.util.TimeUtils;

import org.greenrobot.eventbus.Subscribe;

public class ConversationListFragment extends SparklyMediumFragment implements BaseAdapter.OnItemClickListener {
    protected RecyclerView recyclerView;
    protected View noticeContainer;
    protected TextView noticeText;
    private TextView timerText;
    protected ImageView noticeIcon;
    protected SparklyExtensionScrollable viewModel;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Delay in milliseconds before a notice is shown when the notice bar is currently hidden; see
     * the observer in subscribeUi.
     */
    protected final long noticeDelay = 4000L;
    /**
     * Log tag used by the RLog calls here; it takes the simple name of SparklyStringFragment, not
     * of this class.
     */
    private final String tag = SparklyStringFragment.class.getSimpleName();

    private RelativeLayout timerContainer;
    private PAGView topTopTimerViewPlaceholder;
    /**
     * Running countdown subscription; startPremiumCountdown disposes it before replacing it, and
     * onDestroy disposes it and sets it to null.
     */
    private Disposable timerDisposable;

    private Animation avatarEnterAnim, avatarSwitchAnim, smallAvatarAnim;
    View emptyView;
    TextView headerTimeText;
    TextView headerContentText;
    RelativeLayout avatarLayout;
    SparklyAssetsView avatarView, smallAvatarView;

    ConstraintLayout itemLayout;
    /**
     * Index of the card shown in the rotating header; the avatar-switch listener advances it and
     * wraps it to 0, and nothing here resets it between card lists.
     */
    int currentIndex;
    ImageView emptyIcon;

    /**
     * Fetches the discount info and stores its residue time, an epoch time in milliseconds since
     * it is compared with System.currentTimeMillis, under "premium_time". If that time is still
     * ahead, the countdown starts with the remaining whole seconds.
     */
    private void loadPremiumInfo() {
        ApiClient.get("v2/discount_info", new DefaultApiObserver<JSONObject>() {

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            protected void onSuccess(JSONObject object, String msg) {
                super.onSuccess(object, msg);
                SparklyNavigationSightBean sparklyNavigationSight = JsonBeanUtil.parseObject(object, SparklyNavigationSightBean.class);

                // The stored value is what onResume and premiumTimerEvent later compare with the
                // clock to decide whether the timer should still be visible.
                PreferenceStore.getInstance().putObject("premium_time", sparklyNavigationSight.getResidue_time());

                long currentTime = System.currentTimeMillis();
                if (sparklyNavigationSight.getResidue_time() > currentTime) {
                    // Remaining seconds are worked out from the stored value, with integer
                    // division. For example, a stored 1,000,090,500 against a current
                    // 1,000,000,000 gives 90,500 ms, which becomes 90 seconds.
                    int premiumTime = (int) ((PreferenceStore.getInstance().getLong("premium_time", 0L) - currentTime) / 1000);
                    startPremiumCountdown(premiumTime);
                }

            }

        });
    }


    /**
     * Follower cards for the header; update(NModityBackground) replaces this list on each
     * successful fetch.
     */
    List<GHDividerCardsBean> cards = new ArrayList<>();

    private void initViews(View view) {

        // Sizes the top bar view to the full screen width and the status bar height, so content
        // starts below the status bar.
        ViewGroup.LayoutParams layoutParams = findView(R.id.view_top_bar).getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth();
        layoutParams.height = AppUtils.getStatusBarHeight();
        findView(R.id.view_top_bar).setLayoutParams(layoutParams);

        if (AppUtils.isVariantAa()) {
            findTextView(R.id.tv_msg_chat).setTypeface(AppUtils.createBeaTypeface(getActivity()));
        }
        // Without an initialized SDK the method stops here. The list, refresh layout, header and
        // view model then stay unset, which is why later code checks viewModel for null.
        if (!SparklyFalse.getInstance().isInitialized()) {
            RLog.e(tag, "Please init SDK first!");
            return;
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rc_conversation_list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.rc_refresh);

        adapter.setItemClickListener(this);
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        noticeContainer = view.findViewById(R.id.rc_conversationlist_notice_container);
        noticeText = (TextView) view.findViewById(R.id.rc_conversationlist_notice_tv);
        noticeIcon = (ImageView) view.findViewById(R.id.rc_conversationlist_notice_icon_iv);

        timerContainer = (RelativeLayout) findView(R.id.ll_msg_timer);
        timerText = (TextView) findView(R.id.tv_msg_timer);

        topTopTimerViewPlaceholder = (PAGView) view.findViewById(R.id.iv_top_timer);
        // A repeat count of 0 makes the PAGView loop the timer animation without end.
        topTopTimerViewPlaceholder.setPath("assets://match_timer.pag");
        topTopTimerViewPlaceholder.setRepeatCount(0);
        topTopTimerViewPlaceholder.play();

        // This empty view is set on the adapter first, but initRefreshView, called below, sets
        // another empty view afterwards; the click handler is attached to that second one.
        emptyView = View.inflate(getContext(), R.layout.sparkly_revolve_unselected_view, null);
        emptyIcon = emptyView.findViewById(io.rong.imkit.R.id.id_icon);
        Glide.with(requireContext()).load(io.rong.imkit.R.drawable.black_premimu).into(emptyIcon);
        adapter.setEmptyView(emptyView);
        initRefreshView();
        // subscribeUi has to run after initRefreshView, because its refresh-event observer calls
        // the refreshLayout configured there.
        subscribeUi();
    }

    //开始付费倒计时
    private void startPremiumCountdown(int premiumTime) {

        // Shows the timer bar and counts premiumTime seconds down on the main thread, hiding the
        // bar when the count completes. A click opens the premium dialog.
        timerContainer.setVisibility(View.VISIBLE);
        timerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SparklyActiviy.openPremiumDialog(getActivity(), "conversation/premium_limit_time", 0, new SparklyActiviy.SparklyNumbersService() {
                    @Override
                    public void onPaySuccess() {
                        timerContainer.setVisibility(View.GONE);
                        // After payment the bar is hidden and a DiscountEvent(false) is posted;
                        // this fragment also receives it in premiumTimerEvent.
                        EventBus.getDefault().post(new DiscountEvent(false));
                    }
                }, null, "");
            }
        });
        // Disposes any earlier countdown first, so two timers never write to the same text view.
        if (timerDisposable != null) timerDisposable.dispose();
        // intervalRange emits the values 0 to premiumTime-1, the first at once and then one per
        // second. With premiumTime 90 it emits 90 ticks and then completes; with 0 it completes at
        // once and only hides the bar.
        timerDisposable = io.reactivex.rxjava3.core.Flowable.intervalRange(0, premiumTime, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    updateCountdownText(premiumTime, aLong);
                })
                .doOnComplete(() -> {
                    hideTimer();
                })
                .subscribe();
    }


    /**
     * Click on the empty list view: switches the host SparklyWordActivity to tab 0, and does
     * nothing under any other host.
     */
    private void onEmptyViewClick(View v) {
        if (getActivity() instanceof SparklyWordActivity) {
            ((SparklyWordActivity) getActivity()).switchTab(0);
        }
    }

    /**
     * Shows the seconds left after this tick. totalTime minus elapsedTime minus 1 gives 89 on the
     * first tick of a 90-second count and 0 on the last, just before doHideTimer runs.
     */
    private void updateCountdownText(int totalTime, Long elapsedTime) throws Throwable {
        if (timerText != null) {
            timerText.setText(getResources().getString(io.rong.imkit.R.string.limited_special) + " " + TimeUtils.formatDuration(Long.valueOf(String.valueOf(totalTime - elapsedTime - 1))));
        }
    }

    /**
     * Runs from the countdown's completion callback; the null check covers a fragment whose views
     * were never set up.
     */
    private void hideTimer() throws Throwable {
        if (timerContainer != null) {
            timerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {

        if (position < 0) {
            return;
        }

        SparklyFillterFlowBean clickItem = adapter.getItem(position);

        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_wlm");
        SparklyBillingMultiple listener = SparklyChoice.conversationListConfig().getListener();
        // If the app-level listener returns true, the tap is treated as handled and no routing or
        // dialog-click tracking happens.
        if (listener != null &&
                listener.onConversationClick(view.getContext(), view, clickItem.getBaseUiConversation())) {
            RLog.d(tag, "ConversationList item click event has been intercepted by App.");
            return;
        }

        // The model id is tracked only when the row has core conversation data, the same condition
        // that the routing below needs.
        if (clickItem.getBaseUiConversation().mCore != null) {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_dialog_box", "model_id", clickItem.getBaseUiConversation().mCore.getTargetId());
        }

        //处理会话点击事件
        if (clickItem.getBaseUiConversation().mCore != null) {
            if (clickItem.getBaseUiConversation() instanceof SparklyRecycler) {
                SparklyRecycler baseUiConversation = (SparklyRecycler) clickItem.getBaseUiConversation();
                SparklyBottleBirthday.routeToSubConversationListActivity(view.getContext(), baseUiConversation.mGatheredType, clickItem.getBaseUiConversation().mCore.getConversationTitle());
            } else {
                SparklyBottleBirthday.routeToConversationActivity(
                        view.getContext(),
                        clickItem.getBaseUiConversation().mCore.getConversationType(),
                        clickItem.getBaseUiConversation().mCore.getTargetId()
                );
            }
        } else {
            RLog.e(tag, "invalid conversation.");
        }
    }

    @Override
    public boolean onItemLongClick(View view, ViewHolder holder, int position) {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.sparkly_over_file_fragment;
    }

    /**
     * Builds the adapter and assigns the field itself. It is called from the field initializer
     * below, so the adapter exists as soon as the fragment is constructed, before any view is
     * created.
     */
    protected SparklyFloatPurchase onResolveAdapter() {
        adapter = new SparklyFloatPurchase();
        adapter.setEmptyView(R.layout.sparkly_revolve_unselected_view);
        return adapter;
    }

    /**
     * Declared after the other fields, so it runs after their initializers in declaration order.
     */
    protected SparklyFloatPurchase adapter = onResolveAdapter();

    public void addHeaderView(View v) {
        adapter.addHeaderView(v);
    }

    /**
     * Fills the header with follower cards. The timestamp is in seconds and is multiplied by 1000
     * before formatting. No cards removes the header; one card shows it without rotation; more
     * cards start an endless rotation driven by two chained animations.
     */
    private void showHeaderCards(List<GHDividerCardsBean> cards, String timestamp) {

        // Stops any animation left from an earlier call, so the previous rotation does not keep
        // running over the new list.
        if (avatarView != null) {
            avatarView.clearAnimation();
        }
        if (smallAvatarView != null) {
            smallAvatarView.clearAnimation();
        }

        if (headerTimeText != null && !TextUtils.isEmpty(timestamp)) {
            headerTimeText.setText(SparklyHistory.getConversationListFormatDate(Long.parseLong(timestamp) * 1000, getContext()));
        }

        if (cards == null || cards.size() == 0) {
            adapter.removeHeaderView();
        } else {
            // The header is added only while the adapter has none, so repeated calls do not stack
            // duplicate headers.
            if (adapter != null && adapter.getHeadersCount() == 0) {
                addHeaderView(headerView);

                adapter.notifyDataSetChanged();
            }

            ImageLoader2.loadRounded(avatarView, cards.get(0).getAvatar_url(), getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.fraturesMentioned));
            headerContentText.setText(cards.get(0).getSpecial_text());

            // Remembered so the enter-animation listener can copy the outgoing avatar into the
            // small view before the main one switches.
            currentAvatarUrl = cards.get(0).getAvatar_url();
            if (cards.size() > 1) {

                if (avatarEnterAnim != null) {
                    // setAnimationListener keeps a single listener, so each call replaces the
                    // listeners from the previous call, and those listeners capture the new cards
                    // list.
                    avatarEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Animation callbacks can arrive after the fragment is detached or the
                            // activity is closing; the check stops them from loading images or
                            // touching resources at that point.
                            if (getContext() == null || !isAdded() || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                                return;
                            }
                            // When the enter animation ends, the current avatar is copied into the
                            // small view and the switch animation is started on the main avatar.
                            ImageLoader2.loadRounded(smallAvatarView, currentAvatarUrl, getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.fraturesMentioned));
                            if (avatarSwitchAnim != null) {
                                avatarView.startAnimation(avatarSwitchAnim);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                // 当头像切换动画结束时，准备下一个头像
                if (avatarSwitchAnim != null) {
                    // When the switch animation ends, the next card is loaded and both animations
                    // start again, which closes the loop. With 3 cards the index goes 0, 1, 2, 0
                    // and so on.
                    avatarSwitchAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (getContext() == null || !isAdded() || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                                return;
                            }
                            currentIndex++;
                            // Wrapping also covers a list that got shorter while the index was
                            // larger. If the list is empty the index becomes 0, the bounds check
                            // below fails, and no card is loaded.
                            if (currentIndex > cards.size() - 1) {
                                currentIndex = 0;
                            }
                            if (currentIndex < cards.size()) {
                                // 直接设置主头像为下一个内容
                                ImageLoader2.loadRounded(avatarView, cards.get(currentIndex).getAvatar_url(), getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.fraturesMentioned));

                                currentAvatarUrl = cards.get(currentIndex).getAvatar_url();

                                // A card without special text keeps the previous card's text
                                // instead of clearing it.
                                if (cards.get(currentIndex).getSpecial_text() != null) {
                                    headerContentText.setText(cards.get(currentIndex).getSpecial_text());
                                }

                            }

                            if (smallAvatarView != null && smallAvatarAnim != null) {
                                smallAvatarView.startAnimation(smallAvatarAnim);
                            }

                            if (avatarView != null && avatarEnterAnim != null) {
                                avatarView.startAnimation(avatarEnterAnim);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {


                        }
                    });
                }

                // 启动主动画
                if (getContext() != null && avatarView != null && isAdded() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    if (avatarEnterAnim != null) {
                        avatarView.startAnimation(avatarEnterAnim);
                    }
                }

            } else {
                // A single card shows as a static header with no animation.
                if (avatarView != null) {
                    avatarView.clearAnimation();
                }
                if (smallAvatarView != null) {
                    smallAvatarView.clearAnimation();
                }
            }
        }


    }

    /**
     * URL of the avatar now in the main view; the small view is set to it when the enter animation
     * ends.
     */
    String currentAvatarUrl = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        if (smallAvatarView != null) {
            smallAvatarView.clearAnimation();
        }
        if (avatarView != null) {
            avatarView.clearAnimation();
        }
        avatarEnterAnim = null;
        avatarSwitchAnim = null;
        smallAvatarAnim = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.clearAllNotification();
        }
        if (NotificationUtils.isEnabled(getActivity())) {
            findView(R.id.msg_cv_notify).setVisibility(View.GONE);
        }


        if (timerContainer != null && (UserSession.getInstance().isPremium() || PreferenceStore.getInstance().getLong("premium_time", 0L) < System.currentTimeMillis())) {
            timerContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initViews(view);
        loadPremiumInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRechargeEvent(StartRechargeEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void premiumTimerEvent(DiscountEvent event) {
        if (event.isShowTimer()) {
            if (PreferenceStore.getInstance().getLong("premium_time", 0L) > System.currentTimeMillis()) {
                int premiumTime = (int) ((PreferenceStore.getInstance().getLong("premium_time", 0L) - System.currentTimeMillis()) / 1000);
                startPremiumCountdown(premiumTime);
            }
        } else {
            timerContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshConversationEvent(SFCDispatcher sfc) {
        if (viewModel != null) {
            viewModel.getConversation(Conversation.ConversationType.PRIVATE, sfc.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(NModityBackground event) {

        ApiClient.get("v1/im/followers", new DefaultApiObserver<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject object, String msg) {
                super.onSuccess(object, msg);
                // Clearing the old list before replacing it also empties the list held by any
                // running rotation listeners, so they load nothing until showHeaderCards installs
                // new ones.
                cards.clear();
                cards = JsonBeanUtil.parseListField(object, "items", GHDividerCardsBean.class);
                // The request can finish after the fragment has left its activity; the header is
                // left alone in that case.
                if (getContext() == null || !isAdded() || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                showHeaderCards(cards, object.getString("wlm_timestamp") != null ? object.getString("wlm_timestamp") : "");
            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeMsgNoticeEvent(final SparklyTopbgIndicator sparklyTopbgIndicator) {
        if (!NotificationUtils.isEnabled(getActivity())) {
            if (!TimeUtils.getToday().equals(PreferenceStore.getInstance().getString("notice_time", ""))) {
                findView(R.id.msg_cv_notify).setVisibility(View.VISIBLE);

                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "notice_show", "notice_scene", String.valueOf(sparklyTopbgIndicator.getSource()), "notice_source", "固定Banner", "notice_type", "在线Push");
                PreferenceStore.getInstance().putObject("notice_time", TimeUtils.getToday());

            } else {
                findView(R.id.msg_cv_notify).setVisibility(View.GONE);
            }
            findTextView(R.id.msg_tv_turn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openNotificationSettings(getActivity());
                    findView(R.id.msg_cv_notify).setVisibility(View.GONE);
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_notice_allow", "notice_scene", String.valueOf(sparklyTopbgIndicator.getSource()), "notice_source", "固定Banner", "notice_type", "在线Push");
                }
            });

            findImageView(R.id.msg_iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findView(R.id.msg_cv_notify).setVisibility(View.GONE);
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "click_notice_reject", "notice_scene", String.valueOf(sparklyTopbgIndicator.getSource()), "notice_source", "固定Banner", "notice_type", "在线Push");
                }
            });
        } else {
            // With notifications enabled the banner is always hidden, whatever the stored date.
            findView(R.id.msg_cv_notify).setVisibility(View.GONE);
        }
    }

    protected void subscribeUi() {
        // The view model is scoped to this fragment, and the observers are bound to the view
        // lifecycle so they stop when the view is destroyed. The first load passes false for both
        // flags; the refresh and load-more paths below pass other values.
        viewModel = new ViewModelProvider(this).get(SparklyExtensionScrollable.class);
        viewModel.getConversationList(false, false);
        viewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), new Observer<List<SparklyFillterFlowBean>>() {
            @Override
            public void onChanged(List<SparklyFillterFlowBean> list) {
                RLog.d(tag, "conversation list onChanged.");
                adapter.setDataCollection(list);
            }
        });
        viewModel.getNoticeContentLiveData().observe(getViewLifecycleOwner(), new Observer<SparklyReset>() {
            @Override
            public void onChanged(SparklyReset sparklyReset) {
                // A notice that arrives while the bar is hidden is shown after noticeDelay. The
                // runnable reads the LiveData's latest value when it runs, so a newer notice
                // posted within the 4 seconds wins over this one.
                if (noticeContainer.getVisibility() == View.GONE) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNoticeContent(viewModel.getNoticeContentLiveData().getValue());
                        }
                    }, noticeDelay);
                } else {
                    updateNoticeContent(sparklyReset);
                }
            }
        });
        viewModel.getRefreshEventLiveData().observe(getViewLifecycleOwner(), new Observer<Event.SparklyLanguageRefuse>() {
            @Override
            public void onChanged(Event.SparklyLanguageRefuse refreshEvent) {
                // Ends the footer or header spinner that matches the finish state the view model
                // reports.
                if (refreshEvent.state.equals(RefreshState.LoadFinish)) {
                    refreshLayout.finishLoadMore();
                } else if (refreshEvent.state.equals(RefreshState.RefreshFinish)) {
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    /**
     * Main-thread handler that runs the delayed notice updates.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null notice is ignored. An icon resource of 0 leaves the previous icon in place.
     */
    protected void updateNoticeContent(SparklyReset sparklyReset) {
        if (sparklyReset == null) {
            return;
        }
        if (sparklyReset.isShowNotice()) {
            noticeContainer.setVisibility(View.VISIBLE);
            noticeText.setText(sparklyReset.getContent());
            if (sparklyReset.getIconResId() != 0)
                noticeIcon.setImageResource(sparklyReset.getIconResId());
        } else {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-down refresh: asks for the list again with the first flag false and the second true.
     */
    protected void onConversationListRefresh(RefreshLayout refreshlayout) {
        if (viewModel != null) {
            viewModel.getConversationList(false, true);
        }
    }

    /**
     * Footer load-more: asks for the list with both flags true.
     */
    protected void onConversationListLoadMore() {
        if (viewModel != null) {
            viewModel.getConversationList(true, true);
        }
    }

    protected void initRefreshView() {
        // Pull-down refresh is switched off here, while the footer and load-more listener stay
        // active.
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setRefreshHeader(new SparklyWarningRichHeader(getContext()));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new SparklyWarningRichHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onConversationListRefresh(refreshLayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                onConversationListLoadMore();
            }
        });
        // An empty Space footer adds bottom padding whose height comes from a dimension resource.
        Space spaceView = new Space(getActivity());
        spaceView.setLayoutParams(new ViewGroup.LayoutParams(0, AppUtils.getDimenPixelOffsetDefault(io.rong.imkit.R.dimen.optionsAvatarbgWrap)));
        adapter.addFootView(spaceView);
        View emptyView = View.inflate(getContext(), R.layout.sparkly_revolve_unselected_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setEmptyView(emptyView);

        // Inflates the header and loads its animations once. showHeaderCards only adds this view
        // to the adapter and animates the views found here.
        headerView = View.inflate(getContext(), io.rong.imkit.R.layout.b_fire, null);
        headerTimeText = headerView.findViewById(io.rong.imkit.R.id.tv_msg_time);
        avatarView = headerView.findViewById(R.id.iv_image);
        headerContentText = headerView.findViewById(io.rong.imkit.R.id.tv_msg_content);
        smallAvatarView = headerView.findViewById(io.rong.imkit.R.id.iv_image_small);
        avatarLayout = headerView.findViewById(io.rong.imkit.R.id.rl_avatar);
        itemLayout = headerView.findViewById(io.rong.imkit.R.id.rc_conversation_item);

        avatarEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.g_wrap_load);
        avatarSwitchAnim = AnimationUtils.loadAnimation(getContext(), R.anim.e_dcff);
        smallAvatarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.o_rules);

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the header posts ChooseWlmEvent and KHelp(0) for other screens to
                // handle, and tracks the tap.
                EventBus.getDefault().post(new ChooseWlmEvent());
                EventBus.getDefault().post(new KHelp(0));


                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "im_wlm");

            }
        });

        // The tap handler goes on this second empty view, which is the one set on the adapter
        // last.
        emptyView.findViewById(io.rong.imkit.R.id.rc_empty_tv).setOnClickListener(v -> onEmptyViewClick(v));
    }

    /**
     * Header view built in initRefreshView; showHeaderCards adds it to the adapter when cards
     * arrive.
     */
    View headerView;

    @Override
    protected void lazyLoad() {

    }

}
