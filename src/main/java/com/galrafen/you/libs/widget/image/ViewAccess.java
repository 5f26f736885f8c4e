package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;

/**
 * What a ClipRenderer may touch of its ClipImageView: the view itself, and the view's own draw
 * without the renderer in between.
 */
interface ViewAccess {

    void superDraw(Canvas canvas);

    ClipImageView getView();
}
