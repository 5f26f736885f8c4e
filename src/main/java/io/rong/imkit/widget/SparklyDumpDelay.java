package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.rong.imkit.R;

/**
 * The video player of the video preview screen (SparklyRouteActivity): the video with its controls
 * over it: close, delete, mute, the "private" tick and send.
 */
public class SparklyDumpDelay extends StandardGSYVideoPlayer {
    public SparklyDumpDelay(Context context) {
        super(context);
    }

    public SparklyDumpDelay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sparkly_dump_delay;
    }
}
