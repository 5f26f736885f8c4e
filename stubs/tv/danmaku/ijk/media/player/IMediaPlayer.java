// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), the player interface that
// GSYVideoPlayer drives (see com.shuyu.gsyvideoplayer.GSYVideoManager): the members it uses.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

/**
 * ijkplayer's IMediaPlayer also declares seekTo, getDuration, getCurrentPosition and further
 * listeners, which this stub leaves out.
 */
public interface IMediaPlayer {
    void setDataSource(String path);

    void setLooping(boolean looping);

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    void prepareAsync();

    void start();

    void pause();

    boolean isPlaying();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
