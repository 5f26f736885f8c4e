/*
 * A frame-layout bar that can reserve room for the status bar and builds its own start icon, end
 * icon or end text, and centered bold title from XML attributes. The constructor reads the
 * attributes and sets topOffset before it adds any children. Every child added later, from XML or
 * from code, then passes through addView, which pushes it down by topOffset. onMeasure grows the
 * bar by the same offset, so children that fill its height keep the toolbar_height area below the
 * status bar.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sparkly.passionwaves.R;
import app.util.StatusBarUtils;

public class Toolbar extends FrameLayout {

    /**
     * Status bar height in pixels when the statusBarOffset attribute is true or absent. It stays 0
     * when the view is built with null attrs.
     */
    private int topOffset = 0;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // startIcon显示模式，1或2时显示左侧图标（2使用另一种图标），其余不显示
        int startIconMode = 0;
        // end位置放置的icon
        int endIconDrawableId = 0;
        // end位置放置的文本
        String endTitle = null;
        // bold标题
        String boldTitle = null;
        // bold标题颜色
        int boldTitleColor = 0;
        // end位置文本的字体颜色
        ColorStateList endTitleColor = null;
        // With null attrs nothing is read, so no children are added and no status bar room is
        // reserved.
        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
                boolean needStatusOffset = ta.getBoolean(R.styleable.Toolbar_statusBarOffset, true);
                if (needStatusOffset) {
                    topOffset = StatusBarUtils.getStatusBarHeight(context);
                }

                startIconMode = ta.getInt(R.styleable.Toolbar_startIconMode, 0);
                boldTitle = ta.getString(R.styleable.Toolbar_boldTitle);
                boldTitleColor = ta.getColor(R.styleable.Toolbar_boldTitleColor, 0);
                endIconDrawableId = ta.getResourceId(R.styleable.Toolbar_endIcon, 0);
                endTitle = ta.getString(R.styleable.Toolbar_endTitle);
                endTitleColor = ta.getColorStateList(R.styleable.Toolbar_endTitleColor);
            } catch (Exception ignored) {
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }

        // Mode 2 shows the alternate start drawable. Any value other than 1 or 2 adds no start
        // icon.
        if (startIconMode == 1 || startIconMode == 2) {
            addStartIcon(startIconMode == 2);
        }
        // The end icon and the end text share the id toolbar_end, so only one of them is added,
        // and the icon wins when both are set.
        if (endIconDrawableId != 0) {
            addEndIcon(endIconDrawableId);
        } else if (endTitle != null) {
            addTitle(endTitle, endTitleColor);
        }
        if (boldTitle != null) {
            addBoldTitle(boldTitle, boldTitleColor);
        }
    }

    private void addTitle(String text, ColorStateList colorStateList) {
        TextView titleTv = new TextView(getContext());
        titleTv.setId(R.id.toolbar_end);
        titleTv.setText(text);
        titleTv.setGravity(Gravity.CENTER);
        int px10 = getResources().getDimensionPixelOffset(R.dimen.toolbar_item_padding);
        titleTv.setPadding(px10, 0, px10, 0);
        // Size is set in raw pixels because getDimensionPixelOffset already converted the
        // dimension, so it is not scaled a second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.toolbar_end_text_size));
        if (colorStateList == null) {
            titleTv.setTextColor(Color.WHITE);
        } else {
            titleTv.setTextColor(colorStateList);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        addView(titleTv, lp);
    }

    private void addBoldTitle(String text, int color) {
        TextView titleTv = new TextView(getContext());
        titleTv.setId(R.id.toolbar_title);
        titleTv.setText(text);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.toolbar_title_text_size));
        TextPaint paint = titleTv.getPaint();
        // Fake bold thickens the strokes of the current typeface instead of switching to a bold
        // typeface.
        paint.setFakeBoldText(true);
        // 0 is the unset value of boldTitleColor, so a fully transparent color cannot be asked
        // for, and black is used instead.
        if (color == 0) {
            color = Color.BLACK;
        }
        titleTv.setTextColor(color);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centered across the full width, whatever the start and end items are.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(titleTv, lp);
    }

    private void addEndIcon(int drawableId) {
        ImageButton backImg = new ImageButton(getContext());
        backImg.setId(R.id.toolbar_end);
        backImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Clearing the background removes the default button background, leaving only the
        // drawable.
        backImg.setBackgroundResource(0);
        backImg.setImageResource(drawableId);
        int px10 = getResources().getDimensionPixelOffset(R.dimen.toolbar_item_padding);
        backImg.setPadding(px10, 0, px10, 0);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        addView(backImg, lp);
    }

    private void addStartIcon(boolean showLeftUp) {
        ImageButton backImg = new ImageButton(getContext());
        backImg.setId(R.id.toolbar_start);
        backImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backImg.setBackgroundResource(0);
        backImg.setImageResource(showLeftUp ? R.drawable.toolbar_start_alt : R.drawable.toolbar_start);
        int px10 = getResources().getDimensionPixelOffset(R.dimen.toolbar_item_padding);
        backImg.setPadding(px10, 0, px10, 0);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        addView(backImg, lp);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 考虑状态栏预留的margin
        if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.topMargin += topOffset;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height spec that is not exact, such as wrap_content, is replaced by the
        // toolbar_height dimension.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight;
        if (mode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            measuredHeight = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        }
        // 加上状态栏的偏移值
        measuredHeight += topOffset;
        // Example: an exact 56px height with a 24px status bar gives 80px, and a match_parent
        // child with a 24px top margin then gets 56px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}
