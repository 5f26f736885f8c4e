// Stand-in for New Relic's Gson wrapper: hands the call on to Gson untimed.
package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonInstrumentation {
    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
