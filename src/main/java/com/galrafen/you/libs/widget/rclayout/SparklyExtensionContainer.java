package com.galrafen.you.libs.widget.rclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content container (rl_content) inside the app bar whose height SparklyBottom reads.
 */
public class SparklyExtensionContainer extends RelativeLayout {

    public SparklyExtensionContainer(Context context) {
        super(context);
    }

    public SparklyExtensionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
