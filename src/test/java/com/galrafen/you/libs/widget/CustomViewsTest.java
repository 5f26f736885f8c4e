/*
 * Exercises the app's custom widgets in Robolectric with native graphics, so pixels drawn into a
 * Bitmap can be read back and compared. Each test builds widgets on a freshly set-up Activity,
 * forces a size through the layout helper, and then checks pixel colours, text, child positions,
 * padding or how synthesized touches are handled. The draw helper depends on layout having run
 * first, and the progress-bar helper chains both. AppInfo.variant is global state; the chip test
 * changes it and restores it.
 */
package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.StatusBarUtils;
import core.AppInfo;

/** Custom views (and the gender avatars), as the screens use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    /**
     * Expected colour of the filled part of the progress bar. Pixels are sampled 10 px away from
     * each edge so the exact-match checks stay clear of the boundary.
     */
    private static final int FILL = Color.parseColor("#663EFF");
    /**
     * Expected colour of the unfilled track.
     */
    private static final int TRACK = Color.parseColor("#DCDCDC");
    /**
     * JUnit creates a new instance for each test, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * EXACTLY specs force this size whatever the layout params say. The layout call then gives the
     * view the width and height that draw relies on.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Bitmap draw(View view) {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private SparklyMarkerWoman progressBar() {
        SparklyMarkerWoman bar = new SparklyMarkerWoman(activity);
        // The FrameLayout only gives the bar a parent with matching 600x40 params.
        new FrameLayout(activity).addView(bar, new FrameLayout.LayoutParams(600, 40));
        layout(bar, 600, 40);
        return bar;
    }

    @Test
    public void progressBarAnimatesItsFillToTheProgressShare() {
        SparklyMarkerWoman bar = progressBar();
        bar.setProgress(30, true);
        // Advances the looper clock by a simulated second so the animated fill reaches its end
        // before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = draw(bar);
        // 30 out of the default maximum of 100, on 600 px, fills 180 px: x=170 is filled and x=190
        // is track.
        assertEquals(FILL, bitmap.getPixel(170, 20));
        assertEquals(TRACK, bitmap.getPixel(190, 20));
    }

    @Test
    public void progressBarKeepsASliverAndFollowsMaxProgress() {
        SparklyMarkerWoman bar = progressBar();
        bar.setProgress(0, false);
        Bitmap sliver = draw(bar);
        // Even at zero a short filled sliver remains: x=5 is filled and x=15 is track.
        assertEquals(FILL, sliver.getPixel(5, 20));
        assertEquals(TRACK, sliver.getPixel(15, 20));

        bar.setProgress(150, false);
        // A value of 150, above the maximum, still fills to the far end at x=590.
        assertEquals(FILL, draw(bar).getPixel(590, 20));

        bar.setMaxProgress(50);
        bar.setProgress(25, false);
        Bitmap half = draw(bar);
        // With a maximum of 50, a value of 25 fills half of 600 px, so the boundary falls at 300.
        assertEquals(FILL, half.getPixel(290, 20));
        assertEquals(TRACK, half.getPixel(310, 20));
    }

    @Test
    public void lengthCappedEditTextRefusesInputPastItsLimit() {
        SparklyPrivilege edit = new SparklyPrivilege(activity);
        edit.setMaxLength(10);
        edit.setText("hello");
        edit.setSelection(2);
        // "hello" plus "world!" would be 11 characters against a limit of 10, so the insert is
        // refused and the cursor stays at 2.
        edit.getText().insert(2, "world!");
        assertEquals("hello", edit.getText().toString());
        assertEquals(2, edit.getSelectionEnd());

        // a wide character counts two: 5 + 2 * 2 fits in 10, a third does not
        edit.getText().append("你好");
        assertEquals("hello你好", edit.getText().toString());
        edit.getText().append("吗");
        assertEquals("hello你好", edit.getText().toString());
    }

    @Test
    public void lengthCapRulesAndListener() {
        SparklyPrivilege edit = new SparklyPrivilege(activity);
        List<String> heard = new ArrayList<>();
        // Records each report as "filtered|source".
        edit.setOnChangedListener((view, filtered, source) -> heard.add(filtered + "|" + source));

        // no limit: anything goes, and the listener is told no filtered value
        edit.setText("abcdefghijkl");
        assertEquals("abcdefghijkl", edit.getText().toString());
        assertEquals("null|abcdefghijkl", heard.get(heard.size() - 1));

        // a text already over a newly set limit cannot be restored, so the field is emptied
        edit.setMaxLength(5);
        edit.getText().append("m");
        assertEquals("", edit.getText().toString());

        edit.setText("abc");
        // Within the limit, the listener gets the accepted text as both the filtered value and the
        // source.
        assertEquals("abc|abc", heard.get(heard.size() - 1));
    }

    private static MotionEvent touch(int action, float x, long at) {
        // y is fixed at 50, and the down time of 0 is shared by every event of a gesture.
        return MotionEvent.obtain(0, at, action, x, 50, 0);
    }

    /**
     * Down at x=300, ten moves of 28 px each 10 ms apart ending at x=20, then up at t+110. The |=
     * operator does not short-circuit, so every event is dispatched; the result is true if any
     * event was handled.
     */
    private static boolean swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        boolean handled = view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, t));
        for (int i = 1; i <= 10; i++) {
            handled |= view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300 - 28 * i, t + 10 * i));
        }
        handled |= view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, t + 110));
        return handled;
    }

    @Test
    public void nonSwipePagerIgnoresSwipesButNotCode() {
        SparklySvipRefresh pager = new SparklySvipRefresh(activity, null);
        // Three empty pages, matched by identity in isViewFromObject.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // Idling lets the layout pass run after attaching, before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // With swiping off, none of the events is handled and the page stays at 0, yet
        // setCurrentItem still moves it.
        assertFalse(swipeLeft(pager));
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        pager.setCanSwipe(true);
        // Jumps back to page 0 without animation, so the swipe starts from the first page.
        pager.setCurrentItem(0, false);
        assertTrue(swipeLeft(pager));
        // The pager needs time to settle after the fling before its current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Arguments alternate an attribute resource id (Integer) with its string value. A wrong type
     * throws ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private Toolbar toolbar(Object... attrs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i += 2) {
            builder.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        }
        return new Toolbar(activity, builder.build());
    }

    @Test
    public void toolbarLaysItsItemsBelowTheStatusBar() {
        int statusBar = StatusBarUtils.getStatusBarHeight(activity);
        // A zero status bar would make the offset checks below unable to tell offset from no
        // offset.
        assertTrue(statusBar > 0);
        Toolbar bar = toolbar(R.attr.startIconMode, "1", R.attr.endTitle, "Save", R.attr.boldTitle, "Matches");
        // The height is UNSPECIFIED so the toolbar picks its own: toolbar_height plus the status
        // bar.
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        assertEquals(height + statusBar, bar.getMeasuredHeight());
        bar.layout(0, 0, 320, bar.getMeasuredHeight());

        ImageButton start = bar.findViewById(R.id.toolbar_start);
        TextView end = bar.findViewById(R.id.toolbar_end);
        TextView title = bar.findViewById(R.id.toolbar_title);
        assertEquals(0, start.getLeft());
        assertEquals(320, end.getRight());
        assertEquals("Save", end.getText().toString());
        assertEquals(Color.WHITE, end.getCurrentTextColor());
        assertEquals("Matches", title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertTrue(title.getPaint().isFakeBoldText());
        // Every item sits below the status bar and is exactly toolbar_height tall.
        for (View child : new View[]{start, end, title}) {
            assertEquals(statusBar, child.getTop());
            assertEquals(height, child.getHeight());
        }
        // The start and end items are added before the title, which makes the title the third
        // child.
        assertEquals(bar.getChildAt(2), title);
    }

    @Test
    public void toolbarOptions() {
        // an end icon wins over an end title; mode 2 and no offset
        Toolbar bar = toolbar(R.attr.statusBarOffset, "false", R.attr.startIconMode, "2",
                R.attr.endIcon, "@drawable/toolbar_start", R.attr.endTitle, "Save");
        assertTrue(bar.findViewById(R.id.toolbar_end) instanceof ImageButton);
        assertEquals(2, bar.getChildCount());
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
        // An EXACTLY height of 56 is kept as-is, with no status bar added.
        assertEquals(56, bar.getMeasuredHeight());

        // other modes add no start icon; without attributes there are no items and no offset
        assertEquals(0, toolbar(R.attr.startIconMode, "3").getChildCount());
        Toolbar plain = new Toolbar(activity, null);
        assertEquals(0, plain.getChildCount());
        plain.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With no attributes the measured height is toolbar_height alone.
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_height), plain.getMeasuredHeight());
    }

    @Test
    public void bottomInsetOnlyLayoutPadsTheBottom() {
        SparklyStop layout = new SparklyStop(activity);
        // Insets of 10, 20, 30 and 40 on the left, top, right and bottom; only the bottom one
        // becomes padding.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build());
        assertEquals(0, layout.getPaddingLeft());
        assertEquals(0, layout.getPaddingTop());
        assertEquals(0, layout.getPaddingRight());
        assertEquals(40, layout.getPaddingBottom());
    }

    @Test
    public void labelChipStyleFollowsVariantAndLevel() {
        SparklySexselectPrivacyView chip = new SparklySexselectPrivacyView(activity);
        TextView label = chip.findViewById(R.id.tv_label);
        // AppInfo.variant is static, so it is saved here and restored in finally for the other
        // tests.
        String variant = AppInfo.variant;
        try {
            AppInfo.variant = "aa";
            chip.applyStyle("New", 1);
            assertEquals("New", label.getText().toString());
            assertEquals(activity.getColor(R.color.label_text), label.getCurrentTextColor());

            AppInfo.variant = "ff";
            chip.applyStyle("Hot", 2);
            assertEquals(Color.WHITE, label.getCurrentTextColor());

            AppInfo.variant = "dd";
            chip.applyStyle("Hot", 2);
            assertEquals(Color.parseColor("#B3000000"), label.getCurrentTextColor());
            chip.applyStyle("Top", 3);
            assertEquals(Color.WHITE, label.getCurrentTextColor());
            // an unstyled level keeps the colours, only the text changes
            chip.applyStyle("Any", 7);
            assertEquals(Color.WHITE, label.getCurrentTextColor());
            assertEquals("Any", label.getText().toString());
        } finally {
            AppInfo.variant = variant;
        }
    }

    @Test
    public void linkMovementClicksOnlyOnReleaseOverALink() {
        TextView text = new TextView(activity);
        int[] clicks = {0};
        // The span covers characters 0 to 4, the word "link".
        SpannableString s = new SpannableString("link and more words");
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                clicks[0]++;
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(s);
        SparklyReplySearch method = new SparklyReplySearch();
        text.setMovementMethod(method);
        // Laying the view out creates the text layout the movement method needs to find the
        // character under a touch.
        layout(text, 400, 100);
        android.text.Spannable shown = (android.text.Spannable) text.getText();

        long t = SystemClock.uptimeMillis();
        // A press at (3,5), over "link", is consumed without clicking; the release at the same
        // point clicks once.
        assertTrue(method.onTouchEvent(text, shown, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 5, 0)));
        assertEquals(0, clicks[0]);
        assertTrue(method.onTouchEvent(text, shown, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 3, 5, 0)));
        assertEquals(1, clicks[0]);
        // A release at x=395, past the text, and a cancel over the link are both unhandled and add
        // no click.
        assertFalse(method.onTouchEvent(text, shown, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 395, 5, 0)));
        assertFalse(method.onTouchEvent(text, shown, MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 3, 5, 0)));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void genderAvatarsByPosition() {
        // These pairs pin down the mapping. "Male" is capitalised and still picks a male avatar.
        // For "female", position 20 gives the same avatar as the first. For "other", position 0
        // gives male_1, 25 gives female_6 and 40 gives female_1. A null gender falls to a female
        // avatar.
        assertEquals(R.drawable.male_4, GenderDrawables.getIdByGender("Male", 3));
        assertEquals(R.drawable.female_1, GenderDrawables.getIdByGender("female", 20));
        assertEquals(R.drawable.female_6, GenderDrawables.getIdByGender("other", 25));
        assertEquals(R.drawable.male_1, GenderDrawables.getIdByGender("other", 0));
        assertEquals(R.drawable.female_1, GenderDrawables.getIdByGender("other", 40));
        assertEquals(R.drawable.female_1, GenderDrawables.getIdByGender(null, 2));
        assertEquals(40, GenderDrawables.getAllIds().size());
    }

    @Test
    public void videoCacheFileIsTheUrlPathAsMp4() {
        // Keeps only the URL's path and appends ".mp4"; the scheme, host and query are dropped.
        assertEquals("/v/abc.mp4", new SparklyPhotobox().generate("https://cdn.example.com/v/abc?token=1"));
    }
}
