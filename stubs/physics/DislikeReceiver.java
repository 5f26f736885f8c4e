/*
 * Stand-in for the physics layout library's body (see PhysicsLayout): one child view in the
 * simulation.
 */
package physics;

import android.view.View;

public class DislikeReceiver {
    private final View view;

    DislikeReceiver(View view) {
        this.view = view;
    }
}
