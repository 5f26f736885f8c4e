// Stand-in for the ThinkingData analytics SDK: no server is reached; tracked events are kept in
// memory, in order.
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ThinkingAnalyticsSDK {
    private final List<String> events = new ArrayList<>();

    private ThinkingAnalyticsSDK() {
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return new ThinkingAnalyticsSDK();
    }

    public synchronized void track(String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
    }
}
