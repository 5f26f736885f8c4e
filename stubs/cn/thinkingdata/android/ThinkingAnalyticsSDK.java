// Stand-in for the ThinkingData analytics SDK: no server is reached; tracked events are kept in
// memory, in order.
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThinkingAnalyticsSDK {
    private final List<String> events = new ArrayList<>();
    private final Set<String> firstEvents = new HashSet<>();

    private ThinkingAnalyticsSDK() {
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return new ThinkingAnalyticsSDK();
    }

    public synchronized void track(String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
    }

    /** A first event is kept once per name. */
    public synchronized void track(TDFirstEvent event) {
        if (firstEvents.add(event.eventName)) {
            events.add(event.eventName + " " + event.properties);
        }
    }
}
