// Stand-in for the ThinkingData analytics SDK: an event that counts only the first time.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}
