/*
 * Stand-in for the physics layout library's world (see PhysicsLayout): the bodies of the
 * layout's children.
 */
package physics;

import java.util.ArrayList;
import java.util.List;

public class DislikeManager {
    private final List<DislikeReceiver> bodies = new ArrayList<>();

    void add(DislikeReceiver body) {
        if (!bodies.contains(body)) {
            bodies.add(body);
        }
    }

    /** Takes a body out of the simulation; its view stays until it is removed from the layout. */
    public void remove(DislikeReceiver body) {
        bodies.remove(body);
    }
}
