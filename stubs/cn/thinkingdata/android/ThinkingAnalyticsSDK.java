// Stand-in for the ThinkingData analytics SDK: no server is reached; tracked events and user
// properties are kept in memory, in order; the distinct id is the signed-in account's once login
// names it, else a device id made here.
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
    private final String deviceId = java.util.UUID.randomUUID().toString();
    private String accountId;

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

    /** Sets properties of the user (kept with the events, as "user_set"). */
    public synchronized void user_set(JSONObject properties) {
        events.add("user_set " + properties);
    }

    /** Names the signed-in account: later events belong to it. */
    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public synchronized String getDistinctId() {
        return accountId != null ? accountId : deviceId;
    }
}
