/*
 * Stand-in for the physics layout library the body-feature picker drops its icons into (a
 * JBox2D-backed FrameLayout: each child is a body that falls and tilts with the device). Plain:
 * children stay where their layout params put them; each child gets a body (DislikeReceiver,
 * tagged on the view under R.id.logoutDislikeReceiver) in the layout's world (DislikeManager)
 * while it is in the layout, and a tilt is only kept.
 */
package physics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sparkly.passionwaves.R;

public class PhysicsLayout extends FrameLayout {
    /** The layout's simulation. */
    public final Engine mjbImpl = new Engine();
    private float gravityX;
    private float gravityY = 9.8f;

    public PhysicsLayout(Context context) {
        super(context);
    }

    public PhysicsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The device tilt, as gravity for the bodies. */
    public void applyTilt(float x, float y) {
        gravityX = x;
        gravityY = y;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        DislikeReceiver body = new DislikeReceiver(child);
        child.setTag(R.id.logoutDislikeReceiver, body);
        mjbImpl.getDislikeManager().add(body);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        Object body = child.getTag(R.id.logoutDislikeReceiver);
        if (body instanceof DislikeReceiver) {
            mjbImpl.getDislikeManager().remove((DislikeReceiver) body);
        }
        child.setTag(R.id.logoutDislikeReceiver, null);
    }

    public static final class Engine {
        private final DislikeManager world = new DislikeManager();

        public DislikeManager getDislikeManager() {
            return world;
        }
    }
}
