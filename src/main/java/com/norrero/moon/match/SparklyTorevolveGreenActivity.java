/*
 * Shows another user's profile and lets the viewer pass, like, unfollow, block or start a flash
 * chat. Profile data comes either as JSON in the intent's data extra, which onCreate parses and
 * binds at once, or from the v2/users endpoint, which is fetched on every onResume. Both paths
 * fill the shared userInfo and pictures fields and end in bindUserInfo. bindUserInfo fills the tag
 * adapters that initView creates and toggles each profile section. Relation actions post to the
 * server, announce results over EventBus and usually finish the activity.
 */
package com.norrero.moon.match;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.FlowTagAdapter;
import adapter.TagListAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import videocache.VideoCacheLoader;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.me.adapter.SparklyArrowShoulders;
import com.norrero.moon.me.adapter.SparklyCropSeal;
import com.norrero.moon.me.event.VUsertopTransparent;
import com.norrero.moon.me.model.SparklyLoveBean;
import com.google.android.material.appbar.AppBarLayout;
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.http.api.SingleApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.SparklyCustomOrder;
import com.galrafen.you.libs.widget.SparklyPushFragment;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.sparkly.passionwaves.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import callback.DialogClickCallback;

import event.FlashChatEvent;
import events.NotificationEvent;
import event.UserIdEvent;
import event.UserRelationEvent;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.SparklyFramelSandbox;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imkit.utils.StatusBarUtil;
import io.rong.imkit.widget.OneTimePaymentDialog;
import io.rong.imkit.widget.SparklyBlack;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;


import app.util.AddressFormatter;
import app.util.AppUtils;
import util.DateParser;
import app.util.EventLogger;
import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 类描述：对方的详情页
 */
@Route(path = "/match/userdetail_activity")
public class SparklyTorevolveGreenActivity extends SparklyFlashchatbgActivity {
    @Bind(R.id.banner_ud)
    BGABanner mBanner;
    @Bind(io.rong.imkit.R.id.appbar)
    AppBarLayout mAppbar;
    @Bind(R.id.iv_ud_back)
    ImageView mIvBack;
    @Bind(R.id.iv_ud_more)
    ImageView mIvMore;
    @Bind(io.rong.imkit.R.id.ll_top)
    RelativeLayout mLltopbar;
    @Bind(R.id.rv_ud_features)
    RecyclerView mRvFeatures;
    @Bind(R.id.rv_ud_favorite_features)
    RecyclerView mRvFavoriteFeatures;
    @Bind(R.id.recycler_profession)
    RecyclerView mRvProfession;
    @Bind(R.id.recycler_lifestyle)
    RecyclerView mRvLifeStyle;
    @Bind(R.id.tv_ud_top_name)
    TextView mTvTopName;
    @Bind(R.id.tv_ud_name)
    TextView mTvName;
    @Bind(R.id.tv_ud_sex)
    TextView mTvSex;
    @Bind(R.id.tv_ud_sexuality)
    TextView mTvSexuality;
    @Bind(R.id.tv_ud_age)
    TextView mTvAge;
    @Bind(R.id.tv_ud_aboutme)
    TextView mTvAboutMe;
    @Bind(R.id.tv_ud_address)
    TextView mTvAddress;
    @Bind(R.id.iv_ud_mesex)
    ImageView mIvMesex;
    @Bind(R.id.iv_ud_meseaking)
    ImageView mIvMeseaking;
    @Bind(R.id.ll_ud_about)
    LinearLayout mLLabout;
    @Bind(R.id.ll_mytag)
    LinearLayout mLLMyTags;
    @Bind(R.id.ll_like)
    LinearLayout mLLLike;
    @Bind(R.id.view_ud)
    View mViewAbout;
    @Bind(R.id.iv_user_flashchat)
    ImageView mIvFlashchat;
    @Bind(R.id.tv_myfeature)
    TextView mTvmyfeature;
    @Bind(R.id.ll_flashchat_out)
    LinearLayout mLLoutFlashChat;
    @Bind(R.id.ll_flashchat)
    LinearLayout mLLFlashChat;
    @Bind(R.id.iv_detail_vip_tag)
    ImageView ivDetailVipTag;
    @Bind(R.id.iv_user_nearby)
    ImageView ivNearby;
    @Bind(R.id.ll_address)
    LinearLayout mLladdress;
    @Bind(R.id.ll_3)
    View llShadowLayout;
    @Bind(R.id.iv_user_online_active)
    ImageView mUserOnlineActive;
    @Bind(R.id.iv_user_online_rencent)
    ImageView mUserOnlineRencent;

    @Bind(R.id.tv_height)
    TextView tvHeight;
    @Bind(R.id.line_mid)
    View heightLine;
    @Bind(R.id.tv_constellation)
    TextView tvConstellation;
    @Bind(R.id.tv_hometown)
    TextView tvHometown;

    /**
     * The tag adapters are created in initView and initRecyclerViews and only receive data in
     * bindUserInfo. They are null until initView has run.
     */
    FlowTagAdapter featuresAdapter;
    FlowTagAdapter favoriteFeaturesAdapter;
    FlowTagAdapter lookingAdapter;
    FlowTagAdapter professionAdapter;
    TagListAdapter lifeStyleAdapter;
    @Bind(R.id.iv_constellation)
    ImageView ivConstellation;


    @Bind(R.id.recycler_looking)
    RecyclerView mRvFLooking;
    /**
     * The current profile model. Each successful fetch replaces it wholesale, and the relation
     * handlers read its avatar URL when they post their events.
     */
    SparklyLoveBean userInfo;
    /**
     * The offset recorded when the app bar last reported COLLAPSED. It stays 0 until then, and 0
     * keeps the top bar fade in onOffsetChanged switched off.
     */
    int appBarOffset;
    /**
     * Injected by ARouter in onCreate. When true, the activity finishes after a chat request has
     * been sent and its conversation opened.
     */
    @Autowired
    boolean comeFromMatch;
    /**
     * Holds the banner items. Index 0 holds videoPicture when a video is shown, and the covers
     * follow it. onCreate may replace this list with the model's own covers list.
     */
    List<SparklyPicture> pictures = new ArrayList<>();
    private AlertDialog dialog = null;
    /**
     * The banner page to open on. onCreate builds the banner only when this is a valid index into
     * pictures; for example, position 2 needs at least three items.
     */
    @Autowired(name = "position")
    int position;
    @Autowired(name = "uid")
    String userId;
    /**
     * The entry source. A value of 1 turns ll_1 into unfollow, decrements the shared match counter
     * after follow or unfollow, and sends wlm source tags. 3 and any other value only change the
     * page source that is tracked.
     */
    @Autowired(name = "comeType")
    int comeType;
    /**
     * A single reused banner item for the profile video. Its type is set to 1 so that
     * fillBannerItem shows the player instead of an image.
     */
    SparklyPicture videoPicture = new SparklyPicture();
    /**
     * An activity-wide flag. At most one fallback from the cached path to the original URL happens
     * per activity instance, across all banner items.
     */
    boolean videoRetried;
    // 每月星座切换的日期（1月为index=0）
    private int[] zodiacDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    // 星座简称，index 0 与 12 均为摩羯座
    private List<String> zodiacNames = Arrays.asList("Cap", "Agr", "Psc", "Ari", "Tau", "Gem", "Cnc", "Leo", "Vir", "Lib", "Sco", "Sgr", "Cap");

    /**
     * Holds only the subscription of the most recent profile fetch. Each fetch overwrites it, and
     * onDestroy disposes whichever one is current.
     */
    Disposable disposable;

    /**
     * Compares the day with the month's cutoff: before the cutoff it takes the month's own index,
     * otherwise the next index. Example: March 25 reads zodiacDays[2] = 21, and 25 is not below
     * 21, so index 3 gives "Ari". December 25 reaches index 12, the second "Cap". month must be 1
     * to 12, or the array lookup throws.
     */
    private String getZodiacName(int month, int day) {
        return zodiacNames.get(day < zodiacDays[month - 1] ? (month - 1) : month);
    }

    /**
     * Refreshes only the profile fields from the server and leaves the banner as it is. onResume
     * uses it when the intent already carried covers, because onCreate built the banner from
     * those. It binds with type 0, so the online badges are updated too.
     */
    private void loadUserInfo() {

        ApiClient.singleGet("v2/users/" + userId, new SingleApiObserver<JSONObject>() {
            @Override
            protected void onSubscribeOuter(Disposable d) {
                disposable = d;
            }

            @Override
            protected void onSuccess(JSONObject data, String toast) {
                userInfo = new SparklyLoveBean();
                userInfo.parse(data);
                bindUserInfo(0);
            }

            protected void onFailure(int errCode, String errMsg) {
                ToastUtils.showToast(errMsg);
            }
        });
    }

    /**
     * Sets up the looking-for, profession and lifestyle lists the same way initView sets up its
     * two lists. Each gets an auto-measuring flow layout so tags wrap and the list sizes to its
     * content. Nested scrolling is turned off so the outer scrolling container does the scrolling.
     * Each also gets item spacing from a dimension resource.
     */
    private void initRecyclerViews() {
        lookingAdapter = new FlowTagAdapter(mRvFLooking, true, 1);
        FlowLayoutManager lookingLM = new FlowLayoutManager();
        lookingLM.setAutoMeasureEnabled(true);
        mRvFLooking.setNestedScrollingEnabled(false);
        mRvFLooking.setLayoutManager(lookingLM);
        mRvFLooking.addItemDecoration(new SparklyCropSeal(getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroundLocation), true));
        mRvFLooking.setAdapter(lookingAdapter);

        professionAdapter = new FlowTagAdapter(mRvProfession, true, 0);
        FlowLayoutManager professionLM = new FlowLayoutManager();
        professionLM.setAutoMeasureEnabled(true);
        mRvProfession.setNestedScrollingEnabled(false);
        mRvProfession.setLayoutManager(professionLM);
        mRvProfession.addItemDecoration(new SparklyCropSeal(getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroundLocation), true));
        mRvProfession.setAdapter(professionAdapter);


        lifeStyleAdapter = new TagListAdapter(mRvLifeStyle);

        FlowLayoutManager lifestyleLM = new FlowLayoutManager();
        lifestyleLM.setAutoMeasureEnabled(true);
        mRvLifeStyle.setNestedScrollingEnabled(false);
        mRvLifeStyle.setLayoutManager(lifestyleLM);
        mRvLifeStyle.addItemDecoration(new SparklyCropSeal(getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroundLocation), true));
        mRvLifeStyle.setAdapter(lifeStyleAdapter);
    }

    /**
     * Rebuilds the banner from the current pictures list. The full reload calls it again after
     * refilling pictures. The null check covers a call made when no banner view is bound.
     */
    private void initBanner() {

        if (mBanner != null) {
            mBanner.setData(R.layout.sparkly_lower, pictures, null);

            // With intent data, every page stays created while the user swipes, so a playing video
            // page is not recreated. The path that loads only from the server keeps the
            // ViewPager's default limit.
            if (getIntent().getStringExtra("data") != null)
                mBanner.getViewPager().setOffscreenPageLimit(pictures.size());

            // Each page's layout holds both an image view and a player. Items of type 1 use the
            // player. Any other type hides the player and loads the URL into the image.
            mBanner.setAdapter(new BGABanner.Adapter<FrameLayout, SparklyPicture>() {
                @Override
                public void fillBannerItem(BGABanner banner, FrameLayout itemView, final SparklyPicture model, int position) {
                    ImageView ivImage = itemView.findViewById(R.id.iv_image);
                    final SparklyBlack videoplayer = itemView.findViewById(R.id.videoplayer);
                    ImageView thumb = videoplayer.findViewById(R.id.thumbImage);

                    // A fresh thumbnail view is made on every fill and handed to the player as its
                    // cover image, loaded from the video cover when one is set.
                    final ImageView thumbImageView = new ImageView(SparklyTorevolveGreenActivity.this);
                    thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (thumb != null) {
                        thumb.setOnClickListener(v -> {
                            // 暂停状态时恢复播放，否则暂停
                            if (videoplayer.getCurrentState() == 5) {
                                GSYVideoManager.onResume();
                            } else {
                                GSYVideoManager.onPause();
                            }
                        });
                    }
                    if (model.getType() == 1) {

                        if (!TextUtils.isEmpty(model.getVideo_cover())) {

                            ImageLoader2.loadImage(SparklyTorevolveGreenActivity.this.getApplicationContext(), thumbImageView, model.getVideo_cover(),
                                    0, 0, false, 0);
                        }
                        videoplayer.setVisibility(View.VISIBLE);
                        // Prefers a locally cached copy. When the cache loader returns an empty
                        // path the remote URL is played directly; otherwise the cached path is
                        // played, which means looking it up a second time.
                        if (TextUtils.isEmpty(VideoCacheLoader.getInstance().load(getActivity(), model.getUrl())))
                            videoplayer.setUp(model.getUrl(), true, "");
                        else
                            videoplayer.setUp(VideoCacheLoader.getInstance().load(getActivity(), model.getUrl()), true, "");
                        videoplayer.setThumbImageView(thumbImageView);
                        // Looping playback starts as soon as the page is filled, whether or not it
                        // is the selected page.
                        videoplayer.setLooping(true);
                        videoplayer.startPlayLogic();

                        // Only onPlayError does anything here. All the other callbacks are empty.
                        videoplayer.setVideoAllCallBack(new VideoAllCallBack() {
                            @Override
                            public void onStartPrepared(String url, Object... objects) {

                            }

                            @Override
                            public void onPrepared(String url, Object... objects) {

                            }

                            @Override
                            public void onAutoComplete(String url, Object... objects) {

                            }

                            @Override
                            public void onClickStartIcon(String url, Object... objects) {

                            }

                            @Override
                            public void onClickStartError(String url, Object... objects) {

                            }

                            @Override
                            public void onClickStop(String url, Object... objects) {

                            }

                            @Override
                            public void onClickStopFullscreen(String url, Object... objects) {

                            }

                            @Override
                            public void onClickResume(String url, Object... objects) {

                            }

                            @Override
                            public void onClickResumeFullscreen(String url, Object... objects) {

                            }

                            @Override
                            public void onClickSeekbar(String url, Object... objects) {

                            }

                            @Override
                            public void onClickSeekbarFullscreen(String url, Object... objects) {

                            }

                            @Override
                            public void onClickStartThumb(String url, Object... objects) {

                            }

                            @Override
                            public void onClickBlank(String url, Object... objects) {

                            }

                            @Override
                            public void onClickBlankFullscreen(String url, Object... objects) {

                            }

                            @Override
                            public void onPlayError(String url, Object... objects) {

                                // 缓存地址播放失败时改用原地址重试一次
                                if (model.getUrl() != null && !videoRetried) {
                                    videoplayer.setUp(model.getUrl(), true, "");
                                    videoplayer.setLooping(true);
                                    videoplayer.startPlayLogic();
                                    // Set after the restart, so a second error from this item or
                                    // any other does not retry again.
                                    videoRetried = true;
                                }
                            }

                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {

                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {

                            }

                            @Override
                            public void onEnterSmallWidget(String url, Object... objects) {

                            }

                            @Override
                            public void onQuitSmallWidget(String url, Object... objects) {

                            }

                            @Override
                            public void onTouchScreenSeekVolume(String url, Object... objects) {

                            }

                            @Override
                            public void onTouchScreenSeekPosition(String url, Object... objects) {

                            }

                            @Override
                            public void onTouchScreenSeekLight(String url, Object... objects) {

                            }

                            @Override
                            public void onComplete(String url, Object... objects) {

                            }


                        });

                    } else {
                        videoplayer.setVisibility(View.GONE);

                        ImageLoader2.loadImage(SparklyTorevolveGreenActivity.this.getApplicationContext(), ivImage, model.getUrl(), 0, 0, false,
                                0);
                    }

                }
            });
            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Index 0 is where the video item is inserted. Leaving index 0 pauses the
                    // shared player and returning to it resumes the player. When there is no
                    // video, these calls still run on image pages.
                    if (position > 0) {
                        GSYVideoManager.onPause();
                    } else {
                        GSYVideoManager.onResume();

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mBanner.setCurrentItem(position);
        }
    }

    /**
     * When the profile already has flash chat on, the activity finishes and a FlashChatEvent(true)
     * is posted 800 ms later through a view's handler. Otherwise a new flash chat request goes to
     * the server.
     */
    private void handleFlashChat() {
        if (userInfo.getFlashchat() != null && userInfo.getFlashchat()) {
            mLLoutFlashChat.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new FlashChatEvent(true));
                }
            }, 800);

            finish();
        } else {
            sendFlashChat();
        }
    }

    /**
     * Fetches the profile and rebuilds both the banner and the fields. pictures is cleared, the
     * video item is put first when flash chat is on and a video URL exists, and then the covers
     * are appended. For example, a video plus 3 covers gives 4 pages with the video at index 0.
     * Unlike onCreate, this path does not require a video cover.
     */
    private void currentNavbarheightClicksSunRetypeEmotion() {


        ApiClient.singleGet("v2/users/" + userId, new SingleApiObserver<JSONObject>() {
            @Override
            protected void onSubscribeOuter(Disposable d) {
                disposable = d;
            }

            @Override
            protected void onSuccess(JSONObject data, String toast) {
                userInfo = new SparklyLoveBean();
                userInfo.parse(data);
                pictures.clear();

                if (userInfo.getFlashchat() != null && userInfo.getFlashchat() &&
                        userInfo.getVideo() != null) {
                    videoPicture.setUrl(userInfo.getVideo());
                    videoPicture.setVideo_cover(userInfo.getVideo_cover());
                    videoPicture.setType(1);
                    pictures.add(0, videoPicture);
                }
                pictures.addAll(userInfo.getCovers());
                // The banner is rebuilt only while the activity is alive, because the response can
                // arrive after the screen was closed. bindUserInfo still runs in either case.
                if (AppUtils.isActivityAlive(getActivity()))
                    initBanner();
                bindUserInfo(0);
            }

            protected void onFailure(int errCode, String errMsg) {
                ToastUtils.showToast(errMsg);
            }
        });
    }

    /**
     * Must run before any call to bindUserInfo. It creates the features and interests adapters
     * here and the other three through initRecyclerViews, and bindUserInfo calls setData on all
     * five.
     */
    private void initView() {
        // The top bar starts fully transparent, and the app bar listener below fades it in.
        mLltopbar.getBackground().setAlpha(0);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLltopbar.getLayoutParams();
        // Moves the top bar below the status bar, because onCreate lays the content out underneath
        // it.
        layoutParams.topMargin = AppUtils.getStatusBarHeight();
        mLltopbar.setLayoutParams(layoutParams);

        featuresAdapter = new FlowTagAdapter(mRvFeatures, false, 0);
        favoriteFeaturesAdapter = new FlowTagAdapter(mRvFavoriteFeatures, true, 0);

        FlowLayoutManager featureLM = new FlowLayoutManager();
        FlowLayoutManager interestsLM = new FlowLayoutManager();
        featureLM.setAutoMeasureEnabled(true);
        interestsLM.setAutoMeasureEnabled(true);
        mRvFeatures.setNestedScrollingEnabled(false);
        mRvFeatures.setLayoutManager(featureLM);
        mRvFeatures.addItemDecoration(new SparklyCropSeal(getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroundLocation), true));
        mRvFeatures.setAdapter(featuresAdapter);

        mRvFavoriteFeatures.setNestedScrollingEnabled(false);
        mRvFavoriteFeatures.setLayoutManager(interestsLM);
        mRvFavoriteFeatures.addItemDecoration(new SparklyCropSeal(getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroundLocation), true));
        mRvFavoriteFeatures.setAdapter(favoriteFeaturesAdapter);

        mAppbar.addOnOffsetChangedListener(new SparklyCustomOrder() {
            @Override
            public void onOffsetChanged(int offset, boolean isVerticalOffset) {

                // The fade only runs after a collapse has recorded appBarOffset and while the bar
                // scrolls past that offset. Alpha is 100 + min(|appBarOffset - offset|, 155),
                // which gives 101 to 255. Example: appBarOffset -400 and offset -450 give 100 + 50
                // = 150.
                if (Math.abs(appBarOffset) > 0 && offset < appBarOffset) {
                    mLltopbar.getBackground().setAlpha(100 + Math.min(Math.abs(appBarOffset - offset), 155));
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {

                // In the collapsed state it remembers the offset, shows the name in the top bar
                // and gives the status bar a solid colour chosen by app variant. Any other state
                // hides the name, clears the top bar and makes the status bar transparent.
                if (state == SparklyCustomOrder.State.COLLAPSED) {
                    appBarOffset = offset;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    if (AppUtils.isVariantFf()) {
                        StatusBarUtil.setStatusBarColor(SparklyTorevolveGreenActivity.this, Color.parseColor("#000000"));
                    } else {
                        StatusBarUtil.setStatusBarColor(SparklyTorevolveGreenActivity.this, Color.parseColor("#242338"));

                    }
                    mTvTopName.setVisibility(View.VISIBLE);
                } else {
                    mTvTopName.setVisibility(View.GONE);
                    mLltopbar.getBackground().setAlpha(0);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarUtil.setStatusBarColor(SparklyTorevolveGreenActivity.this, Color.parseColor("#00000000"));
                }
            }
        });
        initRecyclerViews();
    }

    /**
     * Posts a pass for this user with source Profile. On success it posts relation event type 2,
     * opens the edit-profile dialog with request code 102 when the server reports incomplete
     * attributes, and may set the global filter-reminder flag. It finishes in every success case,
     * even after opening that dialog.
     */
    private void passUser() {

        ApiClient.post("v1/passings", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onSuccess(JSONObject data, String toast) {
                super.onSuccess(data, toast);
                EventBus.getDefault().post(new UserRelationEvent(2, userId, userInfo.getAvatar().getUrl(), data.getBooleanValue("location_check")));

                if (!isFinishing() && data.getBooleanValue("profile_completeness")) {
                    if (data.containsKey("incomplete_attrs")) {
                        ArrayList<String> rules = data.getObject("incomplete_attrs", ArrayList.class);

                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/edit_profile_dialog").withStringArrayList("incomplete_attrs", rules).navigation(getActivity(), 102);

                    }
                }
                if (data.containsKey("show_filter") && data.getBooleanValue("show_filter")) {
                    AppInfo.needFilterRemind = true;
                }

                finish();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // These error codes open the premium dialog: 30101 uses the like_limit key, and
                // 30100 and 30102 use the match_limit key. Any other code gets only the base
                // observer's handling.
                if (code == 30100 || code == 30101|| code == 30102) {
                    SparklyActiviy.openPremiumDialog(getActivity(), code==30101?"profile/like_limit":"profile/match_limit", 6, null, null, userId);
                }
            }
        }, "id", userId, "source", "Profile");


    }

    /**
     * Copies userInfo into the views and decides which sections are visible. With type 0 (server
     * data) it also updates the online and recently-active badges. With type 1 (intent data in
     * onCreate) it leaves those badges as they are. It uses findViewById for the containers that
     * the binder does not hold.
     */
    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    private void bindUserInfo(int type) {

        ivDetailVipTag.setVisibility(userInfo.getVip() ? View.VISIBLE : View.GONE);

        // The name ends with a comma and a space because the age is shown in a separate view right
        // after it.
        mTvName.setText(userInfo.getNick_name() + ", ");
        mTvAge.setText(userInfo.getAge());
        mTvAge.setTypeface(AppUtils.createBeaTypeface(this));

        mTvTopName.setText(userInfo.getNick_name());
        // A height of 0 hides the row and its divider. INVISIBLE keeps their space in the layout.
        if (userInfo.getHeight() == 0) {
            findViewById(R.id.ll_height).setVisibility(View.INVISIBLE);
            heightLine.setVisibility(View.INVISIBLE);

        } else {
            int commonHeight;

            // 将厘米粗略换算为英尺英寸显示，如 5'0
            if (userInfo.getHeight() <= (59 + 93)) {
                // Integer division rounds toward zero. Heights up to 152 subtract 92 before
                // dividing, and taller ones subtract 93. Example: 170 gives (170 - 93) / 3 = 25,
                // then 30 + 25 = 55.
                commonHeight = 30 + ((userInfo.getHeight() - 59 - 33) / 3);

            } else {
                commonHeight = 30 + ((userInfo.getHeight() - 60 - 33) / 3);
            }

            String s = commonHeight + "";
            StringBuffer stringBuffer = new StringBuffer(s);
            // The foot mark goes before the last digit, so 55 becomes 5'5, and a closing quote is
            // appended after it.
            stringBuffer.insert(s.length() - 1, "'");
            tvHeight.setText(stringBuffer.toString() + "“");
            findViewById(R.id.ll_height).setVisibility(View.VISIBLE);
            heightLine.setVisibility(View.VISIBLE);
        }
        bindBirthday(userInfo.getBirthday());

        if (userInfo.getAddress() != null && !userInfo.getAddress().isEmpty()) {

            // With more than two comma-separated parts, everything up to the last comma is kept
            // and the formatted last part is appended. Example: "Austin, TX, USA" keeps "Austin,
            // TX" and appends formatRegion("USA"). "Austin, TX" has only two parts and gets the
            // fixed suffix instead.
            if (userInfo.getAddress() != null && !userInfo.getAddress().isEmpty() && userInfo.getAddress().contains(",") && userInfo.getAddress().split(",").length > 2) {
                mTvAddress.setText(userInfo.getAddress().substring(0, userInfo.getAddress().lastIndexOf(",")) + AddressFormatter.formatRegion(this, userInfo.getAddress().substring(userInfo.getAddress().lastIndexOf(",") + 1).trim()));


            } else {
                mTvAddress.setText(userInfo.getAddress() + ", \uD83C\uDDFA\uD83C\uDDF8");
            }

            mTvAddress.setVisibility(View.VISIBLE);
            findViewById(R.id.view_location).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_address).setVisibility(View.VISIBLE);


        } else {
            mTvAddress.setVisibility(View.GONE);
            findViewById(R.id.view_location).setVisibility(View.GONE);

            // Without an address the row is hidden, except for a nearby user. For a nearby user
            // the row stays visible so that the nearby badge set below can still show.
            if (userInfo.getNearby() == null || !userInfo.getNearby()) {
                findViewById(R.id.ll_address).setVisibility(View.GONE);
            }
        }

        if (userInfo.getNearby() != null && userInfo.getNearby()) {

            findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
            ivNearby.setVisibility(View.VISIBLE);
        } else {
            ivNearby.setVisibility(View.GONE);
        }

        if (type == 0) {
            mUserOnlineActive.setVisibility(userInfo.getOnline() ? View.VISIBLE : View.GONE);
            if (!userInfo.getOnline()) {
                // An offline user always has the address row made visible. The recently-active
                // badge shows only when the server sets that flag.
                mLladdress.setVisibility(View.VISIBLE);
                mUserOnlineRencent.setVisibility(userInfo.getRecently_active() ? View.VISIBLE : View.GONE);
            } else {
                mUserOnlineRencent.setVisibility(View.GONE);
            }
        }

        // An empty or missing about-me text falls back to placeholder text in a different colour.
        if (userInfo.getAbout_me() != null && !userInfo.getAbout_me().isEmpty()) {
            mTvAboutMe.setText(userInfo.getAbout_me());
            mTvAboutMe.setTextColor(ContextCompat.getColor(this, R.color.adffLoaderHeader));

        } else {

            mTvAboutMe.setTextColor(ContextCompat.getColor(this, R.color.messageFall));
            mTvAboutMe.setText("They kept it secret and revealed nothing.");
        }

        // The listener is attached again on every bind. The fast-click guard drops rapid repeated
        // taps before the flash chat flow starts.
        llShadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (app.util.ClickGuard.isFastClick()) {

                    return;
                }
                onFlashChatClick();
            }
        });

        // The shortcut is shown only when the server's permissions mark the user as open to flash
        // chat.
        if (userInfo != null && userInfo.getCan() != null && userInfo.getCan().getFlashchatable() != null && userInfo.getCan().getFlashchatable()) {
            llShadowLayout.setVisibility(View.VISIBLE);
        } else {
            llShadowLayout.setVisibility(View.GONE);
        }


        // Matches either the raw API value or the app's localized word for it. Any other value
        // gets the neutral icon and label.
        if (userInfo.getGender().equals("female") || userInfo.getGender().equals(getString(R.string.girl))) {
            mIvMesex.setImageResource(R.drawable.upload_unit_crush);
            mTvSex.setText(getString(R.string.txt_woman));

        } else if (userInfo.getGender().equals("male") || userInfo.getGender().equals(getString(R.string.boy))) {
            mIvMesex.setImageResource(R.drawable.times_free);
            mTvSex.setText(getString(R.string.txt_man));

        } else {
            mIvMesex.setImageResource(R.drawable.watermark_unknown);
            mTvSex.setText(getString(R.string.txt_other_gender));

        }

        // When the server sends no orientation, the icon and label stay as they were.
        if (userInfo.getSexuality() != null) {
            if (userInfo.getSexuality().equals("female") || userInfo.getSexuality().equals(getString(R.string.girl))) {
                mIvMeseaking.setImageResource(R.drawable.upload_unit_crush);
                mTvSexuality.setText(getString(R.string.txt_woman_sex));

            } else if (userInfo.getSexuality().equals("male") || userInfo.getSexuality().equals(getString(R.string.boy))) {
                mIvMeseaking.setImageResource(R.drawable.times_free);
                mTvSexuality.setText(getString(R.string.txt_man_sex));

            } else {
                mIvMeseaking.setImageResource(R.drawable.watermark_unknown);
                mTvSexuality.setText(getString(R.string.txt_other_sex_ud));

            }
        }
        if (userInfo.getExtra_profile() != null) {
            String hometown = userInfo.getExtra_profile().getHometown();

            // An empty hometown hides both the row and its divider.
            if (userInfo.getExtra_profile().getHometown() != null &&
                    !TextUtils.isEmpty(hometown)) {
                tvHometown.setText(hometown);
                findViewById(R.id.line_hometown).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_hometown).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_hometown).setVisibility(View.GONE);
                findViewById(R.id.line_hometown).setVisibility(View.GONE);

            }

            // Looking-for is hidden when the user opts out or when the list is null or empty.
            if (userInfo.getExtra_profile().isHide_intention() || userInfo.getExtra_profile().getIntention() == null || userInfo.getExtra_profile().getIntention().size() <= 0) {
                findViewById(R.id.ll_looking).setVisibility(View.GONE);
            } else {
                lookingAdapter.setData(userInfo.getExtra_profile().getIntention());
                findViewById(R.id.ll_looking).setVisibility(View.VISIBLE);

            }

            // Fantasies show only when neither the server nor the current session hides them. An
            // empty list shows a placeholder chosen by gender instead of the tag list.
            if (!userInfo.getExtra_profile().isSystem_hide_fantasies() && !UserSession.getInstance().shouldHideFantasies()) {
                if (userInfo.getExtra_profile().isHide_fantasies() || userInfo.getExtra_profile().isSystem_hide_fantasies()) {
                    mLLMyTags.setVisibility(View.GONE);
                } else {
                    mLLMyTags.setVisibility(View.VISIBLE);

                    if (userInfo.getExtra_profile().getFantasies() == null || userInfo.getExtra_profile().getFantasies().size() <= 0) {
                        if (userInfo.getGender().equals("male") || userInfo.getGender().equals(getString(R.string.boy))) {

                            mTvmyfeature.setText(R.string.fantasies_empty_tip_man);
                        } else if (userInfo.getGender().equals("female") || userInfo.getGender().equals(getString(R.string.girl))) {
                            mTvmyfeature.setText(R.string.fantasies_empty_tip_woman);

                        } else {
                            mTvmyfeature.setText(R.string.fantasies_empty_tip);

                        }
                        mTvmyfeature.setVisibility(View.VISIBLE);
                        mRvFeatures.setVisibility(View.GONE);
                    } else {
                        featuresAdapter.setData(userInfo.getExtra_profile().getFantasies());
                        mRvFeatures.setVisibility(View.VISIBLE);
                        mTvmyfeature.setVisibility(View.GONE);
                    }
                }
            } else {
                mLLMyTags.setVisibility(View.GONE);

            }


            // Interests, profession and lifestyle each show only when their list is non-empty. A
            // non-empty list is passed to its adapter.
            if (userInfo.getExtra_profile().getInterests() == null || userInfo.getExtra_profile().getInterests().size() <= 0) {
                findViewById(R.id.ll_interests).setVisibility(View.GONE);
            } else {
                favoriteFeaturesAdapter.setData(userInfo.getExtra_profile().getInterests());
                findViewById(R.id.ll_interests).setVisibility(View.VISIBLE);

            }


            if (userInfo.getExtra_profile().getProfession() == null || userInfo.getExtra_profile().getProfession().size() <= 0) {
                findViewById(R.id.ll_profession).setVisibility(View.GONE);
            } else {
                professionAdapter.setData(userInfo.getExtra_profile().getProfession());
                findViewById(R.id.ll_profession).setVisibility(View.VISIBLE);

            }

            if (userInfo.getExtra_profile().getLifestyleBeans() == null || userInfo.getExtra_profile().getLifestyleBeans().size() <= 0) {
                findViewById(R.id.ll_lifestyle).setVisibility(View.GONE);
            } else {
                lifeStyleAdapter.setData(userInfo.getExtra_profile().getLifestyleBeans());
                findViewById(R.id.ll_lifestyle).setVisibility(View.VISIBLE);

            }


            // Hiding gender or orientation removes both the row and the divider next to it.
            boolean isHideGender = userInfo.getExtra_profile().isHide_gender();
            boolean isHideOrientation = userInfo.getExtra_profile().isHide_orientation();
            findViewById(R.id.line_orientation).setVisibility(isHideOrientation ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_orientation).setVisibility(isHideOrientation ? View.GONE : View.VISIBLE);
            findViewById(R.id.line_left).setVisibility(isHideGender ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_gender).setVisibility(isHideGender ? View.GONE : View.VISIBLE);
        } else {

            // Without an extra profile, every optional section is hidden and only the fantasies
            // placeholder text is set.
            if (userInfo.getGender().equals("male") || userInfo.getGender().equals(getString(R.string.boy))) {

                mTvmyfeature.setText(R.string.fantasies_empty_tip_man);
            } else if (userInfo.getGender().equals("female") || userInfo.getGender().equals(getString(R.string.girl))) {
                mTvmyfeature.setText(R.string.fantasies_empty_tip_woman);

            } else {
                mTvmyfeature.setText(R.string.fantasies_empty_tip);

            }
            mTvmyfeature.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_looking).setVisibility(View.GONE);
            findViewById(R.id.ll_interests).setVisibility(View.GONE);
            findViewById(R.id.ll_profession).setVisibility(View.GONE);
            findViewById(R.id.ll_lifestyle).setVisibility(View.GONE);


        }

        // This line only turns the badge on, and nothing in the activity hides it again once it is
        // shown.
        if (userInfo.getFlashchat() != null && userInfo.getFlashchat()) {
            mIvFlashchat.setVisibility(View.VISIBLE);
        }

        // Liking needs the server's likable permission. With flash chat on, the flash chat button
        // replaces the like button.
        if (userInfo != null && userInfo.getCan() != null && userInfo.getCan().isLikable()) {

            if (userInfo.getFlashchat() != null && userInfo.getFlashchat()) {
                mLLoutFlashChat.setVisibility(View.VISIBLE);
                mLLLike.setVisibility(View.GONE);
            } else {
                mLLLike.setVisibility(View.VISIBLE);
            }
        } else {
            mLLLike.setVisibility(View.GONE);
            mLLoutFlashChat.setVisibility(View.GONE);

        }
        llShadowLayout.requestLayout();

    }

    /**
     * Posts a follow for this user. On success it posts relation event type 2 with the kind set to
     * 1. For comeType 1 it also decrements the shared match counter and notifies other screens. A
     * reported match opens the matched screen with both avatars. It may also open the edit-profile
     * dialog, and it always finishes.
     */
    private void followUser() {

        ApiClient.post("v1/followings", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onSuccess(JSONObject data, String toast) {
                super.onSuccess(data, toast);
                EventBus.getDefault().post(new UserRelationEvent(1, userId, userInfo.getAvatar().getUrl(), data.getBooleanValue("location_check")));

                boolean isMatched = data.getBooleanValue("matched");
                boolean notification = data.getBooleanValue("notification");
                if (comeType == 1) {
                    SparklyArrowShoulders.matchCount--;
                    EventBus.getDefault().post(new VUsertopTransparent(-1));
                    EventBus.getDefault().post(new UserIdEvent(userId));
                }

                if (notification) {
                    EventBus.getDefault().post(new NotificationEvent(2));
                }
                if (isMatched) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/match/matched_activity").withString("uid", userId).withString("avatar",
                            UserSession.getInstance().getAvatar()).withString("target_avatar", userInfo.getAvatar().getUrl()).navigation();
                }

                if (!isFinishing() && data.getBooleanValue("profile_completeness")) {
                    if (data.containsKey("incomplete_attrs")) {
                        ArrayList<String> rules = data.getObject("incomplete_attrs", ArrayList.class);

                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/edit_profile_dialog").withStringArrayList("incomplete_attrs", rules).navigation(getActivity(), 102);

                    }
                }
                finish();
            }

            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Uses the same limit-code handling as passUser.
                if (code == 30100 || code == 30101 || code == 30102) {
                    SparklyActiviy.openPremiumDialog(getActivity(), code == 30101 ? "profile/like_limit" : "profile/match_limit", 6, null, null, userId);
                }
            }
        }, "id", userId, "source", comeType == 1 ? "wlm_profile" : "Profile");


    }

    /**
     * Posts a flash chat request. A matched result sends the chat-request message first and opens
     * the conversation from that message's callback. Any other result opens the private
     * conversation directly.
     */
    private void sendFlashChat() {

        ApiClient.post("v1/flashchats", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            protected void onSuccess(JSONObject data, String toast) {
                super.onSuccess(data, toast);
                EventBus.getDefault().post(new UserIdEvent(userId));
                boolean isMatched = data.getBooleanValue("matched");
                if (isMatched) {
                    sendMessageRequest();
                } else {
                    SparklyBottleBirthday.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, userId);

                }
            }

            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Error code 30100 opens the premium dialog with the flash_limit key. Error code
                // 30500 opens a one-time payment dialog instead, and that dialog's left button
                // opens the privacy page.
                if (code == 30100) {
                    SparklyActiviy.openPremiumDialog(getActivity(), "profile/flash_limit", 1, null, null, userId);
                } else if (code == 30500) {

                    OneTimePaymentDialog dialog = new OneTimePaymentDialog(getActivity(), "match/profile/flash_limit", 3, userId);
                    dialog.show();
                    dialog.setDialogClickCallBack(new DialogClickCallback() {
                        @Override
                        public void onLeftBack() {

                            // Uses the privacy URL stored in MMKV when there is one, and otherwise
                            // the URL from string resources.
                            String privacy_url = MmkvStore.getInstance().getString("privacy_url", getString(R.string.url_pravicy));
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/web_activity").withString("url", privacy_url).navigation();
                        }
                    });

                }


            }
        }, "id", userId, "source", "Profile");


    }

    /**
     * Leaves the zodiac views untouched when the date is empty or cannot be parsed. Calendar
     * months start at 0, which is why 1 is added before the lookup.
     */
    private void bindBirthday(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        Date birth = DateParser.parseDate(date);

        if (birth == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birth);
        int resId = getConstellationIcon(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (resId != -1) {
            ivConstellation.setImageResource(resId);
        }
    }

    /**
     * Also writes the sign's short name into tvConstellation. indexOf returns the first match, so
     * both "Cap" entries map to index 0 and fall through to the default icon. Indexes 1 to 11 each
     * have their own drawable.
     */
    private int getConstellationIcon(int curMonth, int day) {
        String zodiac = getZodiacName(curMonth, day);
        tvConstellation.setText(zodiac);
        if (TextUtils.isEmpty(zodiac)) {
            return -1;
        }
        int zodiacIndex = zodiacNames.indexOf(zodiac);

        switch (zodiacIndex) {
            case 1:
                return R.drawable.sight_debug_ufab;
            case 2:
                return R.drawable.obtain_poplist_judge;
            case 3:
                return R.drawable.push_able_otherpack;
            case 4:
                return R.drawable.subconversationlist_play;
            case 5:
                return R.drawable.sexselect_animator;
            case 6:
                return R.drawable.avatar_quick_static__3;
            case 7:
                return R.drawable.ufbf_location_green;
            case 8:
                return R.drawable.admin_rich;
            case 9:
                return R.drawable.collector_text;
            case 10:
                return R.drawable.query_wrap;
            case 11:
                return R.drawable.impl_other_flipped;
            default:
                return R.drawable.visit_scrollable;


        }


    }



    /**
     * Sends a custom chat-request message to the user through the IM client. The nickname goes in
     * the message expansion, and a fixed push text is attached. On success it opens the
     * conversation with comeFromMatch set in the bundle, and it finishes only if this screen was
     * itself opened with comeFromMatch.
     */
    private void sendMessageRequest() {

        final Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;


        SparklyFramelSandbox sharedSetupFragment = SparklyFramelSandbox.obtain();
        final Message requestMsg = Message.obtain(userId, conversationType, sharedSetupFragment);
        requestMsg.setCanIncludeExpansion(true);
        HashMap<String, String> map = new HashMap<>();

        map.put("nickName", userInfo.getNick_name());
        requestMsg.setExpansion(map);
        String pushData = "You receive a chat request";
        RongIMClient.getInstance().sendMessage(requestMsg, pushData, null, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("comeFromMatch", true);

                SparklyBottleBirthday.routeToConversationActivity(
                        getActivity(), conversationType, userId, bundle);
                if (comeFromMatch) {
                    finish();
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Clears the first-use flag before the dialog shows, so the tip appears at most once even if
     * it is dismissed. The tip is skipped while flashChatCount is 0. Only cancelling the dialog
     * continues to the flash chat; confirming does nothing.
     */
    private void onFlashChatClick() {
        // 首次闪聊时先弹出提示
        if (PreferenceStore.getInstance().getBoolean("first_flash_chat", true) && SparklyWordActivity.flashChatCount > 0) {
            PreferenceStore.getInstance().putBoolean("first_flash_chat", false);
            SparklyActiviy.showSmoothDialog(getActivity(), false, new SparklyActiviy.SparklyListSmooth() {
                @Override
                public void onConfirmed() {

                }

                @Override
                public void onCancelled() {
                    handleFlashChat();
                }
            });
        } else {

            handleFlashChat();
        }
    }

    /**
     * Deletes the follow. The source is wlm_profile for comeType 1, and otherwise depends on
     * whether flash chat is on. On success it posts relation event type 2 and, for comeType 1,
     * updates the match counter. It finishes unless the edit-profile dialog is opened for
     * incomplete attributes.
     */
    private void unfollowUser() {
        if (userInfo == null) {
            return;
        }
        HashMap map = new HashMap<>();
        if (comeType == 1) {
            map.put("source", "wlm_profile");
        } else {
            boolean flashchat = userInfo.getFlashchat();
            map.put("source", flashchat ? "Profile_FlashChatCard" : "Profile");
        }

        ApiClient.delete("v1/followings/" + userId, new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onSuccess(JSONObject data, String toast) {
                super.onSuccess(data, toast);
                EventBus.getDefault().post(new UserRelationEvent(2, userId, userInfo.getAvatar().getUrl(), data.getBooleanValue("location_check")));
                if (comeType == 1) {
                    SparklyArrowShoulders.matchCount--;
                    EventBus.getDefault().post(new VUsertopTransparent(-1));
                    EventBus.getDefault().post(new UserIdEvent(userId));
                }
                if (!isFinishing() && data.getBooleanValue("profile_completeness")) {
                    if (data.containsKey("incomplete_attrs")) {
                        ArrayList<String> rules = data.getObject("incomplete_attrs", ArrayList.class);
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/edit_profile_dialog").withStringArrayList("incomplete_attrs", rules).navigation(getActivity(), 102);

                    } else {
                        finish();
                    }
                } else {
                    finish();

                }
            }

            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (code == 30100 || code == 30101 || code == 30102) {
                    SparklyActiviy.openPremiumDialog(getActivity(), code == 30101 ? "profile/like_limit" : "profile/match_limit", 6, null, null, userId);
                }
            }
        }, map);


    }

    /**
     * A single handler for the four views that the binder wires, switched by view id. ll_1 passes,
     * or unfollows for comeType 1, and ll_2 follows; both drop rapid repeated taps. The more
     * button opens an action sheet only after the permissions have loaded.
     */
    @OnClick({R.id.iv_ud_back, R.id.iv_ud_more, R.id.ll_1, R.id.ll_2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ud_back:
                // finishAfterTransition plays the window's exit transition when one has been set
                // up.
                finishAfterTransition();
                break;

            case R.id.ll_1:
                if (app.util.ClickGuard.isFastClick())
                    return;
                if (comeType == 1) {
                    unfollowUser();
                } else {

                    passUser();
                }
                break;

            case R.id.ll_2:
                if (app.util.ClickGuard.isFastClick())
                    return;
                followUser();
                break;
            case R.id.iv_ud_more:
                if (userInfo != null && userInfo.getCan() != null) {

                    DialogFragment listFragment;
                    // The sheet reports the label of the chosen item. The labels are compared with
                    // the same string resources used to build the options, so the two sides stay
                    // in step. The unmatch slot is an empty string when unmatching is not allowed.
                    // Block or unblock is offered according to isBlockable.
                    listFragment = new SparklyPushFragment(this, new SparklyPushFragment.SparklySwitch() {
                        @Override
                        public void toStatus(String tip) {

                            if (tip.equals(getString(R.string.unmatch))){

                                finish();
                            }else if (tip.equals(getString(R.string.block))){
                                 ToastUtils.showToast(getString(io.rong.imkit.R.string.addablacklist));

                                EventBus.getDefault().post(new UserRelationEvent(2, userId, userInfo.getAvatar().getUrl(), false));
                                finish();
                            }else if (tip.equals(getString(R.string.unblock))){

                                // After an unblock, the next sheet opened from this profile offers
                                // block again.
                                userInfo.getCan().setBlockable(true);
                            }
                        }


                    }, userId, "",userInfo.getCan().isUnmatchable()?getString(R.string.unmatch):"", getString(R.string.report), getString((userInfo.getCan().isBlockable() ? R.string.block : R.string.unblock)));
                    listFragment.show(getFragmentManager(), "");
                }
                break;


        }
    }

    /**
     * Order matters here. The layout must be set before ButterKnife.bind, and ARouter injection
     * must come before comeType, position and userId are read. initView must run before any
     * bindUserInfo, and the player manager must be set before initBanner can start a video.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sparkly_business_listener);
        ButterKnife.bind(this);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // Lays the content out under the status bar. initView makes up for this with the top bar's
        // top margin.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        getWindow().setStatusBarColor(getResources().getColor(io.rong.imkit.R.color.refuseEmptyLifecycle));

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.ratioCapricorn));

        initView();


        // Selects the Exo2-based play manager for the GSY players before any banner page calls
        // startPlayLogic.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // With intent data, the profile is shown at once from the passed JSON. A fade enter
        // transition is used that excludes the system bar backgrounds so they do not fade.
        if (getIntent().getStringExtra("data") != null) {
            getWindow().setEnterTransition(new Fade());

            Transition enterTransition = getWindow().getEnterTransition();
            getWindow().getExitTransition();
            if (enterTransition != null) {
                enterTransition.excludeTarget("android:status:background", true);
                enterTransition.excludeTarget("android:navigation:background", true);

            }

            userInfo = JsonBeanUtil.parseObject(JSON.parseObject(getIntent().getStringExtra("data")), SparklyLoveBean.class);
            // A null covers list becomes an empty list, so the video item can still be put first.
            pictures = userInfo.getCovers();
            if (pictures == null) {
                pictures = new ArrayList<>();
            }
            // This path also requires a video cover, which the server reload does not.
            if (userInfo != null && userInfo.getVideo() != null && userInfo.getVideo_cover() != null &&
                    userInfo.getFlashchat() != null && userInfo.getFlashchat()) {
                videoPicture.setUrl(userInfo.getVideo());
                videoPicture.setVideo_cover(userInfo.getVideo_cover());
                videoPicture.setType(1);
                pictures.add(0, videoPicture);
                mIvFlashchat.setVisibility(View.VISIBLE);
            }
            // The banner is built only when position is within range; for example, position 0
            // needs one item.
            if (pictures != null && pictures.size() > 0 && position + 1 <= pictures.size()) {
                initBanner();
            }


            if (userInfo != null) {
                bindUserInfo(1);
            }


        }
        // comeType 1 is tracked as wlm, 3 as match, and any other value as im.
        if (comeType == 1) {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "profile_page_show", "profile_page_source", "wlm", "model_id", userId);

        } else if (comeType == 3) {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "profile_page_show", "profile_page_source", "match", "model_id", userId);
        } else {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "profile_page_show", "profile_page_source", "im", "model_id", userId);
        }

        // A second entry point into the same flash chat flow. This one has no fast-click guard.
        mLLFlashChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlashChatClick();
            }
        });

    }


    /**
     * Releases every player the banner started and disposes the latest profile fetch, so its
     * callback does not bind into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Refreshes on every resume, including the first one after onCreate. The intent JSON is parsed
     * again, twice, only to test its covers. When covers are present, the banner from onCreate is
     * kept and only the fields are refreshed. With no data or no covers, the full reload rebuilds
     * the banner as well.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (getIntent().getStringExtra("data") != null) {

            if (JsonBeanUtil.parseObject(JSON.parseObject(getIntent().getStringExtra("data")), SparklyLoveBean.class).getCovers() != null &&
                    JsonBeanUtil.parseObject(JSON.parseObject(getIntent().getStringExtra("data")), SparklyLoveBean.class).getCovers().size() > 0) {
                loadUserInfo();
            } else {
                currentNavbarheightClicksSunRetypeEmotion();
            }
        } else {
            currentNavbarheightClicksSunRetypeEmotion();
        }
    }

}
