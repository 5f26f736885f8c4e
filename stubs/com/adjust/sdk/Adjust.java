// Stand-in for the Adjust attribution SDK: no server is reached; the lifecycle calls are taken
// and dropped, tracked events are kept in memory, in order.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final List<String> trackedTokens = new ArrayList<>();

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedTokens.add(event.getEventToken());
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
