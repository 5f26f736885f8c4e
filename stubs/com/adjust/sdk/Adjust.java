// Stand-in for the Adjust attribution SDK: no server is reached. The lifecycle calls are taken,
// tracked events are kept in memory in order, and the Adjust id stays null, as it does until
// Adjust's server has answered.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final List<String> events = new ArrayList<>();

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        events.add(event.eventToken);
    }

    public static String getAdid() {
        return null;
    }
}
