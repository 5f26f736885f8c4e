// Stand-in for GSYVideoPlayer's IPlayerInitSuccessListener: told of each new media player before it
// prepares, so the app can set it up (see GSYVideoManager).
package com.shuyu.gsyvideoplayer.player;

import com.shuyu.gsyvideoplayer.model.GSYModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerInitSuccessListener {
    void onPlayerInitSuccess(IMediaPlayer player, GSYModel model);
}
