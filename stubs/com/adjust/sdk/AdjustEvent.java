// Stand-in for the Adjust SDK's AdjustEvent: an event named by its token (see Adjust).
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
