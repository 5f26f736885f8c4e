/*
 * Builds and sends HTTP requests through SparklySingle.httpApi() and delivers each result to the
 * caller's observer. Most methods follow the same sequence. They reload the saved token when
 * AppInfo.token is empty, look up the current activity and stop with the callback's onNetFailure
 * when the network reports disconnected, and write the common headers into the SparklySystem
 * header map. They then prefix the path with the configured server and subscribe the caller's
 * observer to the resulting stream, which is observed on the Android main thread. Headers live in
 * the SparklySystem singleton, so a request sends whatever that map holds at call time, including
 * values written by earlier requests. The upload methods and the two body-only POST methods skip
 * parts of this sequence.
 */
package com.galrafen.you.libs.http;

import android.app.Activity;
import android.text.TextUtils;

import com.galrafen.you.libs.http.api.ApiObserver;
import com.galrafen.you.libs.http.api.SparklySingle;
import com.galrafen.you.libs.http.api.SingleApiObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import core.AppInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.util.ActivityHolder;
import app.util.CurrencyUtil;
import app.util.NetworkUtil;
import app.util.PreferenceStore;

class SparklyMiddle {

    /**
     * Sends a DELETE with no parameters or body, following the usual sequence: token reload,
     * connectivity check, common headers, then the server prefix.
     */
    static void deleteRequest(String url, ApiObserver callback) {
        // The token falls back to the persisted "token" preference only when the in-memory value
        // is empty, and a non-empty value is never replaced here.
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        // Returning here means the callback has already received onNetFailure and no request is
        // made.
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        // Headers must be written before getHeaders() is read below; otherwise the request would
        // carry whatever the previous call left in the map.
        initHttpHead(activity);

        // The path is appended to the configured server by plain concatenation with no slash added
        // or removed: server "S/" and url "v1/x" give "S/v1/x".
        String newUrl = SparklySystem.getInstance().getServer() + url;
        // The stream is observed on the main thread so the observer's callbacks can touch the UI,
        // and onBackpressureBuffer keeps items queued if the observer falls behind.
        SparklySingle.httpApi().httpDelete(SparklySystem.getInstance().getHeaders(), newUrl)
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Returns true when there is no activity or no application context, so the request still goes
     * out then. It fails only when NetworkUtil reports exactly "network disconnect", after first
     * calling onNetFailure. This overload serves SingleApiObserver callbacks and is used by
     * requestSingle.
     */
    private static boolean checkAcAndNetWork(Activity activity, SingleApiObserver callback) {
        if (activity != null && activity.getApplicationContext() != null
                && Objects.equals(NetworkUtil.getNetworkState(activity.getApplicationContext()), "network disconnect")) {
            callback.onNetFailure();
            return false;
        }
        return true;
    }

    /**
     * This is the same check for ApiObserver callbacks. The two overloads exist only
     * because the callback types differ.
     */
    private static boolean checkAcAndNetWork(Activity activity, ApiObserver callback) {
        if (activity != null && activity.getApplicationContext() != null
                && Objects.equals(NetworkUtil.getNetworkState(activity.getApplicationContext()), "network disconnect")) {
            callback.onNetFailure();
            return false;
        }
        return true;
    }

    /**
     * Same sequence as the parameterless delete, but the params map is also handed to httpDelete.
     */
    static void deleteRequest(String url, ApiObserver callback, Map<String, Object> params) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        initHttpHead(activity);

        String newUrl = SparklySystem.getInstance().getServer() + url;
        SparklySingle.httpApi().httpDelete(SparklySystem.getInstance().getHeaders(), newUrl, params)
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Sends jsonStr as a utf-8 JSON body on a DELETE; the string is passed through as given,
     * without parsing.
     */
    static void deleteRequest(String url, ApiObserver callback, String jsonStr) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        initHttpHead(activity);

        String newUrl = SparklySystem.getInstance().getServer() + url;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        SparklySingle.httpApi().httpDelete(SparklySystem.getInstance().getHeaders(), newUrl, RequestBody.create(JSON, jsonStr))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Writes into the shared header map: each key here overwrites its earlier value, and a missing
     * preference becomes an empty string. Authorization comes from CurrencyUtil.getToken(), not
     * from the AppInfo.token that callers reload.
     */
    private static void initHttpHead(Activity activity) {
        SparklySystem.getInstance().putHeader("Authorization", "Bearer " + CurrencyUtil.getToken());
        SparklySystem.getInstance().putHeader("adid", PreferenceStore.getInstance().getString("adjust_adid", ""));
        SparklySystem.getInstance().putHeader("os-version", PreferenceStore.getInstance().getString("version_name", ""));
        SparklySystem.getInstance().putHeader("device-id", PreferenceStore.getInstance().getString("te_device_id", ""));
        SparklySystem.getInstance().putHeader("udid", AppInfo.udid);
        SparklySystem.getInstance().putHeader("distinct-id", PreferenceStore.getInstance().getString("te_distinct_id", ""));
        SparklySystem.getInstance().putHeader("gps-adid", PreferenceStore.getInstance().getString("google_id", ""));
        SparklySystem.getInstance().putHeader("gps", PreferenceStore.getInstance().getString("gps_location", ""));
        // box-id is only written when non-empty, and nothing here removes it, so a box-id set by
        // an earlier call remains in the map after AppInfo.boxId becomes empty.
        if (!TextUtils.isEmpty(AppInfo.boxId)) {
            SparklySystem.getInstance().putHeader("box-id", AppInfo.boxId);
        }
    }

    /**
     * Sends a PUT with a raw JSON string body typed application/json with charset utf-8.
     */
    static void putNormalRequest(String url, ApiObserver callback, String json) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        initHttpHead(activity);

        String newUrl = SparklySystem.getInstance().getServer() + url;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        SparklySingle.httpApi().httpNormalPut(SparklySystem.getInstance().getHeaders(), newUrl, RequestBody.create(JSON, json))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Upload PUT. The url is used as a full address with no server prefix, there is no token
     * reload and initHttpHead is not called, and the header values passed to httpPut are the three
     * taken from map. map must hold non-null "Content-MD5", "Content-Disposition" and
     * "Cache-Control" entries, or toString() throws NullPointerException. The file is sent typed
     * image/jpeg.
     */
    static void putRequest(String url, ApiObserver callback, Map<String, Object> map, File file) {
        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        SparklySingle.httpApi().httpPut(
                map.get("Content-MD5").toString(), map.get("Content-Disposition").toString(),
                map.get("Cache-Control").toString(), url,
                RequestBody.create(MediaType.parse("image/jpeg"), file))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Same as putRequest, including the three required map entries, but the file body is typed
     * application/octet-stream.
     */
    static void putRequestVideo(String url, ApiObserver callback, Map<String, Object> map, File file) {

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        SparklySingle.httpApi().httpPut(
                map.get("Content-MD5").toString(), map.get("Content-Disposition").toString(),
                map.get("Cache-Control").toString(), url,
                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Backs every SparklyBackup get and post call.
     */
    static void request(boolean isPost, String url, ApiObserver callback, Map<String, Object> params) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        initHttpHead(activity);

        // Picks one of four calls. Null or empty params use the overloads without parameters, so
        // isPost=false with {} calls httpGet(headers, newUrl), while isPost=true with {id=5} calls
        // httpPost(headers, newUrl, params).
        String newUrl = SparklySystem.getInstance().getServer() + url;
        (params != null && params.size() > 0
                ? isPost
                        ? SparklySingle.httpApi().httpPost(SparklySystem.getInstance().getHeaders(), newUrl, params)
                        : SparklySingle.httpApi().httpGet(SparklySystem.getInstance().getHeaders(), newUrl, params)
                : isPost
                        ? SparklySingle.httpApi().httpPost(SparklySystem.getInstance().getHeaders(), newUrl)
                        : SparklySingle.httpApi().httpGet(SparklySystem.getInstance().getHeaders(), newUrl))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Skips the token reload and initHttpHead, so it sends whatever headers are already stored in
     * SparklySystem.
     */
    static void requestBody(String url, ApiObserver callback, Map<String, Object> params) {
        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        String newUrl = SparklySystem.getInstance().getServer() + url;

        // The body is built by string concatenation, and the "blob" value's toString is inserted
        // unquoted, so it must already be JSON text. For example, blob "[1,2]" gives
        // {"blob":[1,2]}, and a missing key gives {"blob":null}.
        String bodyReq = "{\"blob\":" + params.get("blob") + "}";
        SparklySingle.httpApi().httpPostJson(SparklySystem.getInstance().getHeaders(), newUrl, RequestBody.create(MediaType.parse("application/json"), bodyReq))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Posts jsonStr as given, with no token reload and no common headers. Connectivity is checked
     * inline against the activity rather than through checkAcAndNetWork.
     */
    static void requestBodyVideo(String url, ApiObserver callback, String jsonStr) {
        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (activity != null && NetworkUtil.getNetworkState(activity) == "network disconnect") {
            callback.onNetFailure();
            return;
        }

        String newUrl = SparklySystem.getInstance().getServer() + url;

        SparklySingle.httpApi().httpPostJson(SparklySystem.getInstance().getHeaders(), newUrl, RequestBody.create(MediaType.parse("application/json"), jsonStr))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Sends a PATCH with a JSON string body, using the same sequence as requestJsonPost.
     */
    static void requestJsonPatch(String url, ApiObserver callback, String json) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        initHttpHead(activity);

        String newUrl = SparklySystem.getInstance().getServer() + url;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        SparklySingle.httpApi().httpPatch(SparklySystem.getInstance().getHeaders(), newUrl, RequestBody.create(JSON, json))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Posts a raw JSON string body typed with charset utf-8, whereas request hands httpPost a map.
     */
    static void requestJsonPost(String url, ApiObserver callback, String json) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        initHttpHead(activity);

        String newUrl = SparklySystem.getInstance().getServer() + url;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        SparklySingle.httpApi().httpPost(SparklySystem.getInstance().getHeaders(), newUrl, RequestBody.create(JSON, json))
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Uses SingleApiObserver callbacks and sets the same common headers as initHttpHead, inline.
     */
    static void requestSingle(String url, SingleApiObserver callback, Map<String, Object> params) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        // Uses the SingleApiObserver overload of the connectivity check.
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        //初始化公共头部
        SparklySystem.getInstance().putHeader("Authorization", "Bearer " + CurrencyUtil.getToken());
        SparklySystem.getInstance().putHeader("adid", PreferenceStore.getInstance().getString("adjust_adid", ""));
        SparklySystem.getInstance().putHeader("os-version", PreferenceStore.getInstance().getString("version_name", ""));
        SparklySystem.getInstance().putHeader("device-id", PreferenceStore.getInstance().getString("te_device_id", ""));
        SparklySystem.getInstance().putHeader("udid", AppInfo.udid);
        SparklySystem.getInstance().putHeader("distinct-id", PreferenceStore.getInstance().getString("te_distinct_id", ""));
        SparklySystem.getInstance().putHeader("gps-adid", PreferenceStore.getInstance().getString("google_id", ""));
        SparklySystem.getInstance().putHeader("gps", PreferenceStore.getInstance().getString("gps_location", ""));
        if (!TextUtils.isEmpty(AppInfo.boxId)) {
            SparklySystem.getInstance().putHeader("box-id", AppInfo.boxId);
        }
        // Only GET is available here, with or without params. Unlike the other methods, this chain
        // subscribes on Schedulers.io(), has no backpressure buffering and calls subscribe instead
        // of subscribeWith.
        String newUrl = SparklySystem.getInstance().getServer() + url;
        (params != null && params.size() > 0
                ? SparklySingle.httpApi().httpSingeGet(SparklySystem.getInstance().getHeaders(), newUrl, params)
                : SparklySingle.httpApi().httpSingeGet(SparklySystem.getInstance().getHeaders(), newUrl))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Map-based PUT that sets only the Authorization header, taken from AppInfo.token rather than
     * CurrencyUtil.getToken(). The other headers keep whatever values earlier requests left in the
     * shared map, and params go to httpPut as a map.
     */
    static void putNormalRequest(String url, ApiObserver callback, Map<String, Object> params) {
        if (TextUtils.isEmpty(AppInfo.token)) {
            AppInfo.token = PreferenceStore.getInstance().getString("token", "");
        }

        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        if (!checkAcAndNetWork(activity, callback)) {
            return;
        }

        SparklySystem.getInstance().putHeader("Authorization", "Bearer " + AppInfo.token);

        String newUrl = SparklySystem.getInstance().getServer() + url;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        SparklySingle.httpApi().httpPut(SparklySystem.getInstance().getHeaders(), newUrl, params)
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Turns alternating key, value varargs into a map. An odd length throws
     * IllegalArgumentException, and each key is cast to String, so a non-String key throws
     * ClassCastException. Pairs with a null value are dropped, and a repeated key keeps its last
     * value: ("page", 1, "q", null, "page", 2) gives {page=2}. A call with no arguments gives an
     * empty map, which request treats as no parameters.
     */
    static Map<String, Object> changeToMap(Object... keyAndValue) {
        if (keyAndValue != null && keyAndValue.length % 2 != 0) {
            throw new IllegalArgumentException("params must be a valid list of key,value pairs");
        }
        Map<String, Object> map = new HashMap<>();
        String key;
        Object value;
        // i advances twice per pass, reading the key and then its value.
        for (int i = 0; i < keyAndValue.length; ) {
            key = (String) keyAndValue[i++];
            value = keyAndValue[i++];
            if (value != null)
                map.put(key, value);
        }

        return map;
    }
}
