// Stand-in for GSYVideoPlayer's IPlayerManager: a kind of player (see PlayerFactory), making one
// IMediaPlayer per video.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.GSYModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {
    void initVideoPlayer(Context context, GSYModel model);

    IMediaPlayer getMediaPlayer();

    void release();
}
