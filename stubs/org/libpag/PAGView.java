// Stand-in for libpag's PAGView, the view that renders PAG animations natively. Here it is a plain
// View taking the animation's place in layouts: the file is not read; with an animation set it
// draws one solid shape in its place (a view used as a button: a bar with its content description
// as its word), and play/stop and the listeners run as the real view's do. Each pass counts as
// PASS_MS; a repeat count of 0 or less plays until stopped.
package org.libpag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    private static final long PASS_MS = 1000;

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable pass = this::endPass;
    private String path;
    private int repeatCount = 1;
    private int passesLeft;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path;
        invalidate();
    }

    /** The animation's placeholder: a pink bar with white word on a button, else a light pink circle. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (path == null) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        if (isClickable()) {
            paint.setColor(0xFFE0457B);
            canvas.drawRoundRect(0, 0, width, height, height / 2, height / 2, paint);
            if (getContentDescription() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(height / 3);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(getContentDescription().toString(), width / 2, (height - paint.ascent() - paint.descent()) / 2, paint);
            }
        } else {
            paint.setColor(0xFFF7B6CB);
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        }
    }

    public String getPath() {
        return path;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts on the next frame, so a listener added right after play() hears the start. */
    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        passesLeft = repeatCount;
        post(() -> {
            if (!playing) {
                return;
            }
            for (PAGViewListener l : new ArrayList<>(listeners)) {
                l.onAnimationStart(this);
            }
            postDelayed(pass, PASS_MS);
        });
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        removeCallbacks(pass);
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationCancel(this);
        }
    }

    private void endPass() {
        if (!playing) {
            return;
        }
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationUpdate(this);
        }
        if (passesLeft > 0 && --passesLeft == 0) {
            playing = false;
            for (PAGViewListener l : new ArrayList<>(listeners)) {
                l.onAnimationEnd(this);
            }
            return;
        }
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationRepeat(this);
        }
        postDelayed(pass, PASS_MS);
    }

    /** Nothing is cached here. */
    public void freeCache() {
    }

    public void onResume() {
    }
}
