/*
 * Renders ClipImageView with real native graphics and reads back pixels to check each clip shape.
 * render places a 100x100 red image on a white root and copies the window, so white at a pixel
 * means it was clipped and red means it was kept. fromXml builds views from attribute pairs, which
 * covers the per-corner radii, strokes and aspect ratios. The tests also read the outline provider
 * for the radius it gives, and measure views to check how a ratio sizes the second side.
 */
package com.galrafen.you.libs.widget.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.widget.FrameLayout;

import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ClipImageView and its renderers cut the image to a circle, a rounded rect or single corners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageViewTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity; render
     * replaces its content view on every call.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A 100x100 red image on a white window, rendered as the screen shows it (outline clips too). */
    private Bitmap render(ClipImageView view) {
        view.setImageDrawable(new ColorDrawable(Color.RED));
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Idling runs layout, so root has its real size before the bitmap is made from it.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Hardware copy mode makes the copied pixels include outline clipping, not only what the
        // view draws itself; the finally block removes the property so other tests keep the
        // default.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        try {
            // Starts at -1 so a copy whose callback never runs fails the SUCCESS check.
            int[] result = {-1};
            PixelCopy.request(activity.getWindow(), bitmap, r -> result[0] = r, new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PixelCopy.SUCCESS, result[0]);
        } finally {
            System.clearProperty("robolectric.pixelCopyRenderMode");
        }
        return bitmap;
    }

    /** A ClipImageView built from XML attributes: pairs of attribute id and value. */
    private ClipImageView fromXml(Object... attrs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Reads id and value pairs, so an odd number of arguments would index past the end.
        for (int i = 0; i < attrs.length; i += 2) {
            builder.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        }
        return new ClipImageView(activity, builder.build());
    }

    @Test
    public void clipsToCircleRoundRectAndCorners() {
        // Type 1 clips to a circle of radius 50 centred at (50,50): (5,5) is about 63.6px from the
        // centre, so it turns white, while (50,2) is 48px away and stays red.
        Bitmap circle = render(new ClipImageView.Builder(activity).setType(1).build());
        assertEquals(Color.WHITE, circle.getPixel(5, 5));
        assertEquals(Color.RED, circle.getPixel(50, 50));
        assertEquals(Color.RED, circle.getPixel(50, 2));

        // With radius 20 the top-left arc is centred at (20,20); (2,2) lies about 25.5px away,
        // outside it, while points along the edges stay red.
        Bitmap round = render(new ClipImageView.Builder(activity).setRadius(20).build());
        assertEquals(Color.WHITE, round.getPixel(2, 2));
        assertEquals(Color.RED, round.getPixel(50, 1));
        assertEquals(Color.RED, round.getPixel(1, 50));

        // A single corner radius cuts only that corner; the other three stay square.
        Bitmap topLeft = render(fromXml(R.attr.topLeftRadius, "30px"));
        assertEquals(Color.WHITE, topLeft.getPixel(2, 2));
        assertEquals(Color.RED, topLeft.getPixel(97, 2));
        assertEquals(Color.RED, topLeft.getPixel(97, 97));
        assertEquals(Color.RED, topLeft.getPixel(2, 97));

        // With no type and no radius the view is not clipped, so even pixel (0,0) is red.
        Bitmap square = render(new ClipImageView.Builder(activity).build());
        assertEquals(Color.RED, square.getPixel(0, 0));
    }

    @Test
    public void eachCornerRadiusCutsItsOwnCorner() {
        // Sample points sit 2px inside each corner, in the order top-left, top-right,
        // bottom-right, bottom-left, matching attrs.
        int[][] corners = {{2, 2}, {97, 2}, {97, 97}, {2, 97}};
        int[] attrs = {R.attr.topLeftRadius, R.attr.topRightRadius, R.attr.bottomRightRadius, R.attr.bottomLeftRadius};
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = render(fromXml(attrs[i], "30px"));
            for (int j = 0; j < 4; j++) {
                assertEquals("radius " + i + ", corner " + j, i == j ? Color.WHITE : Color.RED,
                        bitmap.getPixel(corners[j][0], corners[j][1]));
            }
            // the arc itself keeps the image: the corner's diagonal point 8px inside the 30px arc
            int x = corners[i][0] == 2 ? 17 : 82, y = corners[i][1] == 2 ? 17 : 82;
            // For top-left the arc is centred at (30,30), and (17,17) lies about 18.4px from it,
            // inside the radius; the other corners mirror this about 100px.
            assertEquals(Color.RED, bitmap.getPixel(x, y));
        }
    }

    @Test
    public void equalCornersShareOneOutlineRadiusAndStrokeNeedsWidthAndColour() {
        // A radius and a top-left radius that are equal give four equal corners, which are clipped
        // through the outline with radius 12.
        ClipImageView equal = fromXml(R.attr.radius, "12px", R.attr.topLeftRadius, "12px");
        render(equal);
        assertTrue(equal.getClipToOutline());
        Outline outline = new Outline();
        equal.getOutlineProvider().getOutline(equal, outline);
        assertEquals(12f, outline.getRadius(), 0f);

        // Unequal corners can't be expressed as one outline radius, so outline clipping stays off.
        ClipImageView mixed = fromXml(R.attr.radius, "12px", R.attr.topLeftRadius, "4px");
        assertFalse(mixed.getClipToOutline());

        // a circle clip ignores radius attributes
        ClipImageView circle = fromXml(R.attr.clipType, "circle", R.attr.topLeftRadius, "4px");
        render(circle);
        circle.getOutlineProvider().getOutline(circle, outline);
        // The outline radius is half the 100px width, whatever radius attributes were set.
        assertEquals(50f, outline.getRadius(), 0f);

        // Only width and colour together draw the stroke, blue at (50,1) inside the 6px band;
        // either one alone leaves the image red there.
        assertEquals(Color.BLUE, render(fromXml(R.attr.strokeWidth, "6px", R.attr.strokeColor, "#0000FF")).getPixel(50, 1));
        assertEquals(Color.RED, render(fromXml(R.attr.strokeWidth, "6px")).getPixel(50, 1));
        assertEquals(Color.RED, render(fromXml(R.attr.strokeColor, "#0000FF")).getPixel(50, 1));
    }

    @Test
    public void ratioSetsTheOtherSideAndCircleIsSquare() {
        int exactly120 = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        int exactly90 = View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY);
        // AT_MOST 500 leaves the free side to the ratio.
        int any = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);

        ClipImageView byWidth = fromXml(R.attr.ratioWidth, "4", R.attr.ratioHeight, "3");
        byWidth.measure(exactly120, any);
        // A width of 120 with a 4:3 ratio gives 120 × 3 / 4 = 90.
        assertEquals(90, byWidth.getMeasuredHeight());

        ClipImageView byHeight = fromXml(R.attr.ratioWidth, "4", R.attr.ratioHeight, "3", R.attr.ratioReferTo, "height");
        byHeight.measure(any, exactly90);
        // Referring to height turns it round: 90 × 4 / 3 = 120.
        assertEquals(120, byHeight.getMeasuredWidth());

        ClipImageView circle = fromXml(R.attr.ratioWidth, "4", R.attr.ratioHeight, "3", R.attr.clipType, "circle");
        circle.measure(exactly120, exactly90);
        // A circle overrides both the ratio and the exact 90px height, and takes the 120px width
        // as its height too.
        assertEquals(120, circle.getMeasuredHeight());
    }
}
