/*
 * Public entry points for GET and POST requests. Each overload passes straight to
 * SparklyMiddle.request, with isPost false for get and true for post.
 */
package com.galrafen.you.libs.http;

import com.galrafen.you.libs.http.api.ApiObserver;

import java.util.Map;

public class SparklyBackup {

    /**
     * The varargs are alternating keys and values converted by changeToMap, and an odd count
     * throws IllegalArgumentException.
     */
    public static void get(String url, ApiObserver callback, Object... keyAndValue) {
        SparklyMiddle.request(false, url, callback, SparklyMiddle.changeToMap(keyAndValue));
    }

    public static void get(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.request(false, url, callback, params);
    }

    public static void post(String url, ApiObserver callback, Object... keyAndValue) {
        SparklyMiddle.request(true, url, callback, SparklyMiddle.changeToMap(keyAndValue));
    }

    public static void post(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.request(true, url, callback, params);
    }
}
