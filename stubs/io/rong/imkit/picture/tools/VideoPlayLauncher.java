// Stand-in for RongCloud IMKit's picture/video preview launcher (not served here), under the name
// this project's IMKit copy gives it (VideoPlayLauncher; obfuscated.md 1.12 lists the same member
// on SparklySubconversationlist): opens the app's own video player
// io.rong.imkit.activity.SparklyRouteActivity (named by class, so this builds before it does) with
// the given extras ("video_path", ...).
package io.rong.imkit.picture.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class VideoPlayLauncher {
    static final String VIDEO_PLAY_ACTIVITY = "io.rong.imkit.activity.SparklyRouteActivity";

    private VideoPlayLauncher() {
    }

    public static void startPictureVideoPlayActivity(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, VIDEO_PLAY_ACTIVITY);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
