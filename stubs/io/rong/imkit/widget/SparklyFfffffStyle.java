// Stand-in for RongCloud IMKit's TitleBar (not served here), under the name this project's IMKit
// copy gives it (obfuscated.md 1.12): the kit screens' top bar: a close button, the title (the
// "middle view"), a typing line shown instead of the title, and a right-hand button.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SparklyFfffffStyle extends LinearLayout {
    public interface OnBackClickListener {
        void onBackClick();
    }

    private final ImageView backView;
    private final TextView titleView;
    private final TextView typingView;
    private final ImageView rightView;
    private OnBackClickListener backListener;

    public SparklyFfffffStyle(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        backView.setContentDescription("Close");
        backView.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBackClick();
            }
        });
        addView(backView, new LayoutParams(size, size));
        FrameLayout middle = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        typingView = new TextView(context);
        typingView.setTextSize(14);
        typingView.setVisibility(GONE);
        middle.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        middle.addView(typingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(middle, new LayoutParams(0, size, 1));
        rightView = new ImageView(context);
        rightView.setImageResource(android.R.drawable.ic_menu_more);
        addView(rightView, new LayoutParams(size, size));
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
    }

    public ImageView getLeftView() {
        return backView;
    }

    public View getMiddleView() {
        return titleView;
    }

    public TextView getTypingView() {
        return typingView;
    }

    public View getRightView() {
        return rightView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTyping(int textResId) {
        typingView.setText(textResId);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }
}
