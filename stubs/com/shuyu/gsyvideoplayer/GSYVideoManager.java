// Stand-in for GSYVideoPlayer's GSYVideoManager: the one media player that plays at a time, shared
// by the player views (see video.StandardGSYVideoPlayer). Each video gets a new media player from
// PlayerFactory's manager (media3 ExoPlayer); the init listener sees it before it prepares.
package com.shuyu.gsyvideoplayer;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private IPlayerInitSuccessListener initSuccessListener;
    private IPlayerManager playerManager;
    private StandardGSYVideoPlayer view;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setPlayerInitSuccessListener(IPlayerInitSuccessListener listener) {
        initSuccessListener = listener;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        IMediaPlayer player = getPlayer();
        if (player != null) {
            float v = needMute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    /** Releases the player; the view that played goes back to its normal state. */
    public static void releaseAllVideos() {
        INSTANCE.release();
    }

    public static void onPause() {
        if (INSTANCE.view != null) {
            INSTANCE.view.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.view != null) {
            INSTANCE.view.onVideoResume();
        }
    }

    public IMediaPlayer getPlayer() {
        return playerManager == null ? null : playerManager.getMediaPlayer();
    }

    /** Starts preparing url for view, taking the player from whichever view had it. */
    public void prepare(StandardGSYVideoPlayer view, String url, boolean looping) {
        release();
        this.view = view;
        GSYModel model = new GSYModel(url, looping);
        playerManager = PlayerFactory.getPlayManager();
        playerManager.initVideoPlayer(view.getContext(), model);
        IMediaPlayer player = playerManager.getMediaPlayer();
        player.setOnPreparedListener(mp -> view.onPrepared());
        player.setOnCompletionListener(mp -> view.onAutoCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            view.onError(what, extra);
            return true;
        });
        player.setSurface(view.getSurface());
        if (needMute) {
            player.setVolume(0f, 0f);
        }
        if (initSuccessListener != null) {
            initSuccessListener.onPlayerInitSuccess(player, model);
        }
        player.prepareAsync();
    }

    /** The view's surface came or went; only the view that plays hands it on. */
    public void setDisplay(StandardGSYVideoPlayer view, Surface surface) {
        if (view == this.view && getPlayer() != null) {
            getPlayer().setSurface(surface);
        }
    }

    private void release() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        if (view != null) {
            StandardGSYVideoPlayer old = view;
            view = null;
            old.onReleased();
        }
    }
}
