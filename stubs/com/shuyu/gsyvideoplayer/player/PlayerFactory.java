// Stand-in for GSYVideoPlayer's PlayerFactory: which IPlayerManager the next video is played with.
// Only the exo2 (media3 ExoPlayer) manager exists here, and it is also the default.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager = Exo2PlayerManager.class;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
