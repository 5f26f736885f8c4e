/*
 * An AppCompatImageView that adds no behaviour of its own: each of its three constructors passes
 * its arguments unchanged to the matching superclass constructor, so it draws and loads like the
 * plain view.
 */
package com.galrafen.you.libs.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view that avatars and pictures are loaded into. */
public class SparklyAssetsView extends AppCompatImageView {
    public SparklyAssetsView(Context context) {
        super(context);
    }

    public SparklyAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparklyAssetsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
