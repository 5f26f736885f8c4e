// Stand-in for GSYVideoPlayer's exo2 player (tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer): an
// IMediaPlayer that hands playback on to media3 ExoPlayer, built at prepareAsync() with the track
// selector, load control and renderers factory set before. An ExoPlayer error reaches the error
// listener with its media3 error code (e.g. 4001, decoder init failed) as "what".
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.view.Surface;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExo2MediaPlayer implements IMediaPlayer, Player.Listener {
    private final Context context;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private RenderersFactory renderersFactory;
    private ExoPlayer player;
    private String path;
    private boolean looping;
    private boolean prepared;
    private Surface surface;
    private float volume = 1f;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;

    public IjkExo2MediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setTrackSelector(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public void setRendererFactory(RenderersFactory renderersFactory) {
        this.renderersFactory = renderersFactory;
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only leftVolume is used and rightVolume is ignored, whereas GSYVideoPlayer's
        // IjkExo2MediaPlayer gives ExoPlayer the average of the two; for example, (1, 0) sets
        // volume 1 here and 0.5 there.
        volume = leftVolume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void prepareAsync() {
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        if (renderersFactory != null) {
            builder.setRenderersFactory(renderersFactory);
        }
        if (trackSelector != null) {
            builder.setTrackSelector(trackSelector);
        }
        if (loadControl != null) {
            builder.setLoadControl(loadControl);
        }
        player = builder.build();
        player.addListener(this);
        setLooping(looping);
        setSurface(surface);
        player.setVolume(volume);
        player.setMediaItem(MediaItem.fromUri(path));
        player.prepare();
    }

    @Override
    public void start() {
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // This reports playWhenReady alone, so it stays true after playback has ended or while the
        // player is idle. GSYVideoPlayer's version returns playWhenReady only in the buffering or
        // ready state, and false otherwise.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void release() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        } else if (state == Player.STATE_ENDED && onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (onError != null) {
            onError.onError(this, error.errorCode, 0);
        }
    }
}
