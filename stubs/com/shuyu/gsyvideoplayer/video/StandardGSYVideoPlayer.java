// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer, the video view (the library's chain of
// base views folded into one). It shows the video on a TextureView, with the thumb view over it
// until playback starts, and under the controls layout a subclass names in getLayoutId(); it draws
// no controls, fullscreen or Wi-Fi tip of its own. Playback goes through GSYVideoManager.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private Surface surface;
    private View thumb;
    private String url;
    private String title;
    private boolean looping;
    private int state = CURRENT_STATE_NORMAL;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
    }

    /** The controls layout drawn over the video; none here. */
    public int getLayoutId() {
        return 0;
    }

    /**
     * cacheWithPlay is ignored and setUp always returns true in this stub, unlike GSYVideoPlayer,
     * which caches the video while it plays when cacheWithPlay is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** No network check is made here, so no tip shows either way. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    public void setThumbImageView(View view) {
        if (thumb != null) {
            removeView(thumb);
        }
        thumb = view;
        addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState(state);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public int getCurrentState() {
        return state;
    }

    public void startPlayLogic() {
        if (callBack != null) {
            callBack.onStartPrepared(url, title, this);
        }
        GSYVideoManager.instance().prepare(this, url, looping);
        setState(CURRENT_STATE_PREPAREING);
    }

    public Surface getSurface() {
        return surface;
    }

    public void onPrepared() {
        GSYVideoManager.instance().getPlayer().start();
        setState(CURRENT_STATE_PLAYING);
        if (callBack != null) {
            callBack.onPrepared(url, title, this);
        }
    }

    public void onAutoCompletion() {
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (callBack != null) {
            callBack.onAutoComplete(url, title, this);
        }
    }

    /** what: the player's error code (media3's, e.g. 4001). */
    public void onError(int what, int extra) {
        setState(CURRENT_STATE_ERROR);
        if (callBack != null) {
            callBack.onPlayError(url, title, what, extra);
        }
    }

    public void onVideoPause() {
        IMediaPlayer player = GSYVideoManager.instance().getPlayer();
        if (state == CURRENT_STATE_PLAYING && player != null) {
            player.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        IMediaPlayer player = GSYVideoManager.instance().getPlayer();
        if (state == CURRENT_STATE_PAUSE && player != null) {
            player.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onReleased() {
        setState(CURRENT_STATE_NORMAL);
    }

    private void setState(int state) {
        this.state = state;
        if (thumb != null) {
            boolean showing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
            thumb.setVisibility(showing ? GONE : VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        GSYVideoManager.instance().setDisplay(this, surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        GSYVideoManager.instance().setDisplay(this, null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
