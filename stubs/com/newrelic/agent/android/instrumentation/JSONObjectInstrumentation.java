// Stand-in for New Relic's org.json wrapper: hands the call on to JSONObject untimed.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
