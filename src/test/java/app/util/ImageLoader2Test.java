/*
 * Checks the ImageLoader2 load calls by the Glide request each one leaves on the view. A real URL
 * starts a running request with the placeholder already shown. A blank URL starts none but still
 * shows the placeholder. A view whose activity is destroyed gets no request.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Loads start into the view with their placeholder; blank URLs and dead screens start none. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {
    private static final String URL = "http://127.0.0.1:1/avatar.png";

    @After
    public void tearDown() {
        // Resets Glide's shared instance so requests and caches from this test do not reach the
        // next one.
        Glide.tearDown();
    }

    private static Object request(ImageView view) {
        // Glide keeps the view's current request under this tag; null means no load was started
        // for the view.
        return view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
    }

    @Test
    public void loadsStartWithThePlaceholderShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The placeholder resource is a solid colour, so the test compares colours and not
        // drawable instances.
        int placeholder = ((ColorDrawable) activity.getDrawable(R.drawable.defaultImage)).getColor();

        ImageView avatar = new ImageView(activity);
        ImageLoader2.loadUrlFull(avatar, URL, R.drawable.defaultImage, 0, true, 0);
        assertTrue(request(avatar) instanceof Request);
        assertTrue(((Request) request(avatar)).isRunning());
        assertEquals(placeholder, ((ColorDrawable) avatar.getDrawable()).getColor());

        ImageView blank = new ImageView(activity);
        ImageLoader2.loadUrlFull(blank, "  ", R.drawable.defaultImage, 0, true, 0);
        assertNull(request(blank));
        assertEquals(placeholder, ((ColorDrawable) blank.getDrawable()).getColor());

        ImageView blurred = new ImageView(activity);
        ImageLoader2.loadViewUrl(blurred, URL);
        assertTrue(request(blurred) instanceof Request);

        ActivityController<AppCompatActivity> closed = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ImageView late = new ImageView(closed.get());
        // The view's activity is destroyed before the load is asked for.
        closed.destroy();
        ImageLoader2.loadUrl(late, URL);
        assertNull(request(late));
    }
}
