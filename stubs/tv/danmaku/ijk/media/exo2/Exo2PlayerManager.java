// Stand-in for GSYVideoPlayer's exo2 player manager (tv.danmaku.ijk.media.exo2): the
// IPlayerManager that makes an IjkExo2MediaPlayer (media3 ExoPlayer) for each video.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Exo2PlayerManager implements IPlayerManager {
    private IjkExo2MediaPlayer player;

    @Override
    public void initVideoPlayer(Context context, GSYModel model) {
        player = new IjkExo2MediaPlayer(context);
        player.setDataSource(model.getUrl());
        player.setLooping(model.isLooping());
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return player;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
