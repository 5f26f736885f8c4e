package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.rong.imkit.R;

/** The video player of a profile's video: the video under a tappable thumb (thumbImage). */
public class SparklyBlack extends StandardGSYVideoPlayer {
    public SparklyBlack(Context context) {
        super(context);
    }

    public SparklyBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sparkly_black;
    }
}
