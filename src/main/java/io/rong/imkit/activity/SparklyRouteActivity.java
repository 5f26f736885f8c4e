/*
 * Previews a video from the "video_path" extra in a looping player, then checks it and hands it on
 * over EventBus when the user confirms. onCreate calls initView, which quits if there is no path.
 * Otherwise it routes remote addresses through a caching proxy, tunes the Exo player through an
 * init listener and wires up the buttons. The send button checks local files against a MIME
 * allow-list. Then the isprivate flag picks one of two hand-off methods; each checks local clips
 * for duration and size, posts its event plus SparklyServiceGrey, and finishes. The
 * "video_recode_soft" flag ties a decoder error here to how the player is built on the next open.
 */
package io.rong.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;

import butterknife.ButterKnife;

import com.galrafen.you.libs.base.SparklyFlashchatbgActivity;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import io.rong.imkit.event.SparklyAnimatedBanned;
import io.rong.imkit.event.SparklyReceivedConnection;
import io.rong.imkit.event.SparklyServiceGrey;
import io.rong.imkit.utils.SparklyLogout;
import io.rong.imkit.widget.SparklyDumpDelay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import events.ConnectionEvent;

import app.util.AppUtils;
import app.util.CurrencyUtil;
import app.util.EventLogger;
import util.FileUtils;
import app.util.MessageDialog;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import com.sparkly.passionwaves.R;


import com.danikula.videocache.HttpProxyCacheServer;

public class SparklyRouteActivity extends SparklyFlashchatbgActivity {

    SparklyDumpDelay mPlayer;
    ImageView mIvClose;
    ImageView mIvDelete;
    ImageView mIvCheck;
    TextView mtvsend;
    ImageView mIvMute;
    /**
     * Raw path from the intent; urls holds the address actually handed to the player, which may be
     * the proxied form.
     */
    String mUrl;
    boolean isMute;
    LinearLayout mllCheck;
    View mView;
    boolean isprivate;
    /**
     * Local caching proxy for remote playback, created in initView and shut down in onDestroy, so
     * its lifetime matches this screen.
     */
    private HttpProxyCacheServer absoluteLoads;
    String urls;
    /**
     * MIME allow-list, built lazily on first use by mutateLsizePassingLabel.
     */
    private List<String> snapDrag;

    /**
     * Set after the first non-decoder playback error, so onPlayError retries at most once.
     */
    boolean isUseError;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sparkly_item);
        ButterKnife.bind(this);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        setStatusMode();
        initView();
        // A missing "can_secure" value reads as 2, so the window is marked secure unless the
        // stored value is something else; FLAG_SECURE keeps the content out of screenshots and
        // non-secure displays.
        if (PreferenceStore.getInstance().getInt("can_secure",2)==2){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener that captured this activity and its LoadControl, then releases the
        // shared GSY players before the proxy they stream from is shut down.
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setPlayerInitSuccessListener(null);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        // The proxy stays null when initView finished early for a missing path, hence the guard.
        if (absoluteLoads != null) {
            absoluteLoads.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GSYVideoManager is a shared singleton, so playback must be paused and resumed with this
        // screen's lifecycle.
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
    }

    private void initView() {
        mPlayer = findViewById(R.id.player);
        mView = findViewById(R.id.view);
        mIvClose = mPlayer.findViewById(R.id.iv_closed);
        mIvDelete = mPlayer.findViewById(R.id.iv_delete);
        mtvsend = mPlayer.findViewById(R.id.tv_send);
        mIvCheck = mPlayer.findViewById(R.id.tvCheck);
        mllCheck = mPlayer.findViewById(R.id.ll_check);
        mIvMute = mPlayer.findViewById(R.id.iv_mute);
        // Makes the spacer view a square as wide as the screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mView.getLayoutParams();
        layoutParams.height = AppUtils.getScreenWidth();
        layoutParams.width = AppUtils.getScreenWidth();
        mView.setLayoutParams(layoutParams);
        if (!AppUtils.isVariantAa()) {
            mtvsend.setBackgroundResource(R.drawable.sparkly_human);
        } else {
            mtvsend.setBackgroundResource(R.drawable.sparkly_switchbtn_triangle);
        }
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no usable path the rest of setup is skipped; the return matters because later steps
        // dereference mUrl and the intent extras.
        if (getIntent() == null || getIntent().getStringExtra("video_path") == null || getIntent().getStringExtra("video_path").isEmpty()) {
            finish();
            return;
        }
        mUrl = getIntent().getStringExtra("video_path");
        // Must be set before setUp and startPlayLogic so the player built for this video is the
        // Exo-based one.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        absoluteLoads = new HttpProxyCacheServer.Builder(getApplicationContext())
                .fileNameGenerator(new com.galrafen.you.libs.widget.SparklyPhotobox())
                .build();
        // Remote URLs on the app's server get "?token=" plus the current token before
        // absoluteLoads maps them. Other remote URLs and local paths are played as given.
        if (mUrl.startsWith("http")) {
            urls = absoluteLoads.getProxyUrl(mUrl.startsWith("http") ? CurrencyUtil.tokenUrl(mUrl) : mUrl);
        } else {
            urls = mUrl;
        }
        mPlayer.setUp(urls, true, "");
        mPlayer.setLooping(true);
        mPlayer.setNeedShowWifiTip(false);
        // Buffers 1.5 s before starting or resuming after a stall and keeps up to 10 s ahead, with
        // duration limits taking priority over byte limits; allocations are 16 bytes each and
        // trimmed on reset.
        LoadControl topw = new DefaultLoadControl.Builder()
                .setAllocator(new androidx.media3.exoplayer.upstream.DefaultAllocator(true, 16))
                .setBufferDurationsMs(1500, 10000, 1500, 1500)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        // Registered before startPlayLogic so it applies to the player created for this first
        // start; other player types are left as built.
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setPlayerInitSuccessListener(new IPlayerInitSuccessListener() {
            @Override
            public void onPlayerInitSuccess(IMediaPlayer mediaPlayer, com.shuyu.gsyvideoplayer.model.GSYModel config) {
                if (mediaPlayer instanceof IjkExo2MediaPlayer) {
                    IjkExo2MediaPlayer mediaPlayer1 = (IjkExo2MediaPlayer) mediaPlayer;
                    mediaPlayer1.setTrackSelector(new DefaultTrackSelector(SparklyRouteActivity.this));
                    mediaPlayer1.setLoadControl(topw);
                    // The flag defaults to true; onPlayError stores false after a "4001" error, so
                    // on the next open the player gets a renderers factory with decoder fallback
                    // enabled.
                    if (!MmkvStore.getInstance().getBoolean("video_recode_soft",true)) {
                        mediaPlayer1.setRendererFactory(new DefaultRenderersFactory(SparklyRouteActivity.this).setEnableDecoderFallback(true));
                    }
                }
            }
        });
        mPlayer.startPlayLogic();
        // Delete is always hidden; send is also hidden when "time" is missing or 0, unless
        // "needsend" re-shows it at the end of initView.
        mIvDelete.setVisibility(View.GONE);
        if (getIntent().getLongExtra("time", 0) == 0) {
            mtvsend.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.GONE);
        }
        mPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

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
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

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
                // Joins every error argument with "  : " separators, e.g. two values A and B give
                // "A  : B  : ".
                StringBuilder erştring = new StringBuilder();
                for (Object object : objects) {
                    erştring.append(object.toString()).append("  : ");
                }
                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getAppContext(), "log_video_player_err", "url", mUrl, "code", erştring.toString());
                // A "4001" anywhere in the joined text switches the stored decoding flag and
                // closes the screen instead of retrying.
                if (!TextUtils.isEmpty(erştring) && erştring.toString().contains("4001")) {
                    MmkvStore.getInstance().putBoolean("video_recode_soft", false);
                    ToastUtils.showToast("Video decoding failed, please try again");
                    finish();
                } else {
                    // Retries once with the direct address rather than the proxied urls, bypassing
                    // the cache; a second error is only logged.
                    if (mUrl != null && !isUseError) {
                        mPlayer.setUp(mUrl.startsWith("http") ? CurrencyUtil.tokenUrl(mUrl) : mUrl, true, "");
                        mPlayer.startPlayLogic();
                        isUseError = true;
                    }
                }
            }
        });
        mIvMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMute mirrors the mute state set on the shared GSYVideoManager instance, and
                // each tap flips both and the icon together.
                if (isMute) {
                    isMute = false;
                    com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(false);
                    mIvMute.setImageResource(R.drawable.nodata_dispatcher);
                } else {
                    mIvMute.setImageResource(R.drawable.legs_actionbar);
                    com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
                    isMute = true;
                }
            }
        });

        mtvsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again from the intent rather than from mUrl, so the check runs on the
                // original extra.
                String path = getIntent().getStringExtra("video_path");
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToast("File type not supported, please choose again.");
                    return;
                }
                // Only local files are type-checked; remote addresses go straight to the hand-off.
                if (path != null && !path.startsWith("http"))  {
                    String contentType = SparklyLogout.getContentType(path);
                    if (!mutateLsizePassingLabel(contentType)) {
                        ToastUtils.showToast("File type not supported, please choose again.");
                        return;
                    }

                }
                // Private uploads post SparklyReceivedConnection; the rest post
                // SparklyAnimatedBanned.
                if (isprivate) {
                    cancellationWbmpSheetDeliverHttps();
                } else {
                    truncateRipmduBillingCorrectlyAlbumsAttached();
                }
            }
        });

        mIvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning private off is always allowed; turning it on needs VIP status or a
                // successful purchase through the premium dialog, whose callback sets the flag.
                if (isprivate) {
                    isprivate = false;
                    mIvCheck.setImageResource(R.drawable.ICON_UNCHECKED);
                } else {
                    if (UserSession.getInstance().isVip()) {
                        isprivate = true;
                        mIvCheck.setImageResource(R.drawable.ICON_CHECKED);
                    } else {
                        SparklyActiviy.openPremiumDialog(SparklyRouteActivity.this, "", 4, new SparklyActiviy.SparklyNumbersService() {
                            @Override
                            public void onPaySuccess() {
                                isprivate = true;
                                mIvCheck.setImageResource(R.drawable.ICON_CHECKED);

                            }
                        }, null, "");
                    }

                }
            }
        });
        // Remote videos hide the private toggle and are forced private. A "LocalPath" extra hides
        // it and leaves private off. Otherwise it shows only when the session is not logged in.
        if (getIntent()!=null&&getIntent().getStringExtra("video_path")!=null&&getIntent().getStringExtra("video_path").startsWith("http")){
            mllCheck.setVisibility(View.GONE);
            isprivate = true;
        }else if (getIntent()!=null&&getIntent().getBooleanExtra("LocalPath",false)){
            mllCheck.setVisibility(View.GONE);
        }else {
            if (!UserSession.getInstance().isLoggedIn()) {
                mllCheck.setVisibility(View.VISIBLE);
            } else {
                mllCheck.setVisibility(View.GONE);
            }
        }
        // Runs last, so "needsend" overrides the earlier hiding of the send button for a zero
        // "time".
        if (getIntent().getBooleanExtra("needsend", false)) {
            mtvsend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exact, case-sensitive match against the allow-list, e.g. "video/mp4" passes while
     * "VIDEO/MP4" and null do not.
     */
    private boolean mutateLsizePassingLabel(String str) {
        if (snapDrag == null) {
            snapDrag = new ArrayList<>();
            snapDrag.add("image/jpeg");
            snapDrag.add("image/jpg");
            snapDrag.add("image/png");
            snapDrag.add("image/webp");
            snapDrag.add("image/gif");
            snapDrag.add("image/heic");
            snapDrag.add("image/heif");
            snapDrag.add("video/mp4");
            snapDrag.add("video/avi");
            snapDrag.add("video/x-msvideo");
            snapDrag.add("video/mkv");
            snapDrag.add("video/x-matroska");
            snapDrag.add("video/mov");
            snapDrag.add("video/quicktime");
        }
        return snapDrag.contains(str);
    }

    private void cancellationWbmpSheetDeliverHttps() {
        Uri uri = Uri.parse(getIntent().getStringExtra("video_path"));
        if (getIntent().getStringExtra("video_path") != null && getIntent().getStringExtra("video_path").startsWith("http")) {
            // Remote videos skip the duration and size checks and send the "public_url" extra
            // rather than the played path, flagged true; a missing "time" counts as 1000.
            EventBus.getDefault().post(new SparklyReceivedConnection(Uri.parse(getIntent().getStringExtra("public_url")), getIntent().getLongExtra("time", 1000), true));
            EventBus.getDefault().post(new ConnectionEvent());
        } else {
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = Uri.parse("file://" + getIntent().getStringExtra("video_path"));
            }
            // "time" is read as milliseconds: 60000 passes and 60001 is rejected; 1000 passes and
            // 999 is rejected. A missing value defaults to 1000 and passes.
            if (getIntent().getLongExtra("time", 1000) > 60000) {
                new MessageDialog(this, "Please be less than 60s", 2).show();
                return;
            }
            if (getIntent().getLongExtra("time", 1000) < 1000) {
                new MessageDialog(this, "Please upload at least 1s", 2).show();
                return;
            }
            try {
                // The limit is 50 × 1024 × 1024 bytes, so a file of exactly 52428800 bytes is
                // accepted.
                long fileSize = FileUtils.getFileSize(new File(AppUtils.getFilePathFromUri(uri, getContentResolver())));
                if (fileSize > 52428800) {
                    new MessageDialog(this, "Please be less than 50m", 2).show();
                    return;
                }
                EventBus.getDefault().post(new SparklyReceivedConnection(uri, getIntent().getLongExtra("time", 1000), false));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("File type not supported, please choose again.");
                return;
            }
        }
        // Reached only after a successful hand-off; every rejection above returns earlier and
        // keeps the screen open.
        EventBus.getDefault().post(new SparklyServiceGrey());
        finish();
    }

    /**
     * Same checks and limits as the private route, but it reports with toasts instead of dialogs.
     * For remote videos it posts the played path itself rather than "public_url".
     */
    private void truncateRipmduBillingCorrectlyAlbumsAttached() {
        Uri uri = Uri.parse(getIntent().getStringExtra("video_path"));
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("file://" + getIntent().getStringExtra("video_path"));
        }
        if (getIntent().getStringExtra("video_path") != null && getIntent().getStringExtra("video_path").startsWith("http")) {
            EventBus.getDefault().post(new SparklyAnimatedBanned(uri, getIntent().getLongExtra("time", 1000)));
        } else {
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = Uri.parse("file://" + getIntent().getStringExtra("video_path"));
            }
            if (getIntent().getLongExtra("time", 1000) > 60000) {
                ToastUtils.showToast("File is too large, please choose again.");
                return;
            }
            if (getIntent().getLongExtra("time", 1000) < 1000) {
                ToastUtils.showToast("Please upload at least 1s");
                return;
            }
            try {
                // 52428800 bytes is 50 MiB; larger local files are rejected before any event is
                // posted.
                long fileSize = FileUtils.getFileSize(new File(AppUtils.getFilePathFromUri(uri, getContentResolver())));
                if (fileSize > 52428800) {
                    ToastUtils.showToast("File is too large, please choose again.");
                    return;
                }
                EventBus.getDefault().post(new SparklyAnimatedBanned(uri, getIntent().getLongExtra("time", 1000)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("File type not supported, please choose again.");
                return;
            }
        }
        // Posted after the main event on every successful path, just before the screen closes.
        EventBus.getDefault().post(new SparklyServiceGrey());
        finish();
    }

    public class SparklyPhotobox implements com.danikula.videocache.file.FileNameGenerator {
        @Override
        public String generate(String url) {
            Uri parse = Uri.parse(url);
            return parse.getPath() + ".mp4";
        }
    }
}
