// Stand-in for the Adjust SDK's event: the event token the app tracks.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public String getEventToken() {
        return eventToken;
    }
}
