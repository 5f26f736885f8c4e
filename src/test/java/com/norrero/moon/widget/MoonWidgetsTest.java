/*
 * Checks two custom views inside a Robolectric activity: the SparklyBottom behavior limits how far
 * an app bar may be offset, and SparklyPopwindowFramel takes its measured height from its width
 * and a ratio. The first test builds a CoordinatorLayout holding an app bar with a scrolling
 * header and a pinned content view, lays it out, then sets offsets and reads back the clamped
 * values. The second measures frames with fixed specs and compares the resulting heights.
 */
package com.norrero.moon.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galrafen.you.libs.widget.rclayout.SparklyExtensionContainer;
import com.google.android.material.appbar.AppBarLayout;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app bar's scroll limit and the ratio frame. */
@RunWith(RobolectricTestRunner.class)
public class MoonWidgetsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void appBarNeverScrollsPastItsContent() {
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        View header = new View(activity);
        // The 600 px scrolling header is the app bar's scroll range used in the limit below.
        AppBarLayout.LayoutParams scrolls = new AppBarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600);
        scrolls.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(header, scrolls);
        // The content carries rl_content and is pinned with no scroll flags; its 500 px height is
        // the content term in the limit.
        SparklyExtensionContainer content = new SparklyExtensionContainer(activity);
        content.setId(R.id.rl_content);
        AppBarLayout.LayoutParams pinned = new AppBarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500);
        pinned.setScrollFlags(0);
        appBar.addView(content, pinned);
        SparklyBottom behavior = new SparklyBottom();
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        lp.setBehavior(behavior);
        parent.addView(appBar, lp);
        activity.setContentView(parent, new android.view.ViewGroup.LayoutParams(320, 800));
        // Idling runs the layout pass, so the heights used by the behavior are known before any
        // offset is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800, parent.getHeight());

        // limit = scroll range 600 - parent 800 + content 500 = 300
        behavior.setTopAndBottomOffset(-120);
        assertEquals(-120, behavior.getTopAndBottomOffset());
        // -450 lies past the limit of 300, so it is clamped to -300.
        behavior.setTopAndBottomOffset(-450);
        assertEquals(-300, behavior.getTopAndBottomOffset());

        // a content too short for the parent gives limit 0: the bar stays put
        content.getLayoutParams().height = 100;
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        behavior.setTopAndBottomOffset(-50);
        assertEquals(0, behavior.getTopAndBottomOffset());
    }

    @Test
    public void ratioFrameHeightFollowsWidth() {
        // A ratio of 0.75 on an exact 360 px width gives 270, even though the height spec says at
        // most 100.
        SparklyPopwindowFramel frame = new SparklyPopwindowFramel(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "0.75").build());
        int width = View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        frame.measure(width, height);
        assertEquals(270, frame.getMeasuredHeight());
        frame.setmRatio(2f);
        frame.measure(width, height);
        // With the ratio set to 2 the height is 360 × 2 = 720.
        assertEquals(720, frame.getMeasuredHeight());

        SparklyPopwindowFramel square = new SparklyPopwindowFramel(activity);
        square.measure(width, height);
        // Without the ratio attribute the frame measures square, as a ratio of 1 would.
        assertEquals(360, square.getMeasuredHeight());
    }
}
