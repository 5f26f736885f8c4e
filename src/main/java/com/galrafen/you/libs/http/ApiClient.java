/*
 * Holds no state: each static method reshapes its arguments where needed and ends in at most one
 * call into SparklyMiddle or SparklySingle, sometimes through another overload here. The reshaping
 * is of three kinds. UploadFile lists become lists of their path strings, a single path or file
 * becomes a one-element list, and alternating key/value varargs become a map through
 * SparklyMiddle.changeToMap. get and post share SparklyMiddle.request and differ only in its first
 * flag, false for get and true for post.
 */
package com.galrafen.you.libs.http;

import com.galrafen.you.libs.http.api.ApiObserver;
import com.galrafen.you.libs.http.api.SparklyShape;
import com.galrafen.you.libs.http.api.SparklySingle;
import com.galrafen.you.libs.http.api.SingleApiObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yf.UploadFile;

/**
 * A static facade that routes JSON and form requests to SparklyMiddle and file uploads to
 * SparklySingle.
 */
public class ApiClient {

    /**
     * A null or empty list does nothing, and the callback is never invoked. Otherwise only each
     * file's path is passed on.
     */
    public static void upload3(List<UploadFile> logFiles, ApiObserver callback) {
        if (logFiles != null && logFiles.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (UploadFile f : logFiles) {
                paths.add(f.path);
            }
            upload(paths, callback);
        }
    }

    /**
     * logFile must be non-null, since its path is read directly.
     */
    public static void upload(UploadFile logFile, ApiObserver callback) {
        List<String> paths = new ArrayList<>();
        paths.add(logFile.path);
        upload(paths, callback);
    }

    /**
     * Forwards unchanged; this is the only upload here that takes a SparklyShape callback.
     */
    public static void upload2(List<String> filePaths, SparklyShape callback) {
        SparklySingle.upload2(filePaths, callback);
    }

    /**
     * The path-list upload that the UploadFile and single-path overloads all end in.
     */
    public static void upload(List<String> filePaths, ApiObserver callback) {
        SparklySingle.upload(filePaths, callback);
    }

    public static void upload(String filePath, ApiObserver callback) {
        List<String> paths = new ArrayList<>();
        paths.add(filePath);
        upload(paths, callback);
    }

    /**
     * Sends a DELETE with no body to the server-prefixed url.
     */
    public static void delete(String url, ApiObserver callback) {
        SparklyMiddle.deleteRequest(url, callback);
    }

    /**
     * Passes jsonStr on to SparklyMiddle.deleteRequest with the url. The three delete overloads
     * differ only in their extra argument: none, a JSON string or a params map.
     */
    public static void delete(String url, ApiObserver callback, String jsonStr) {
        SparklyMiddle.deleteRequest(url, callback, jsonStr);
    }

    /**
     * The url is not prefixed with the server. params must contain Content-MD5,
     * Content-Disposition and Cache-Control.
     */
    public static void putBody(String url, ApiObserver callback, Map<String, Object> params, File logFile) {
        SparklyMiddle.putRequest(url, callback, params, logFile);
    }

    /**
     * Takes a ready JSON string, while putNormalRequest below passes a map to the same
     * SparklyMiddle method name.
     */
    public static void putNormalBody(String url, ApiObserver callback, String json) {
        SparklyMiddle.putNormalRequest(url, callback, json);
    }

    public static void putBodyVideo(String url, ApiObserver callback, Map<String, Object> params, File videoFile) {
        SparklyMiddle.putRequestVideo(url, callback, params, videoFile);
    }

    /**
     * keyAndValue holds alternating keys and values, such as "page", 2, "per", 20, which
     * SparklyMiddle.changeToMap turns into the map. The false flag is what sets this apart from
     * post.
     */
    public static void get(String url, ApiObserver callback, Object... keyAndValue) {
        SparklyMiddle.request(false, url, callback, SparklyMiddle.changeToMap(keyAndValue));
    }

    /**
     * This route takes a SingleApiObserver callback instead of ApiObserver.
     */
    public static void getSinge(String url, SingleApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.requestSingle(url, callback, params);
    }

    /**
     * Converts the varargs as get does, then goes through getSinge, so it also needs a
     * SingleApiObserver.
     */
    public static void singleGet(String url, SingleApiObserver callback, Object... keyAndValue) {
        getSinge(url, callback, SparklyMiddle.changeToMap(keyAndValue));
    }


    public static void postBodyVideo(String url, ApiObserver callback, String jsonStr) {
        SparklyMiddle.requestBodyVideo(url, callback, jsonStr);
    }

    /**
     * Map form of get: the same SparklyMiddle.request call with false, without changeToMap.
     */
    public static void get(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.request(false, url, callback, params);
    }

    /**
     * Identical to get except for the true flag passed to SparklyMiddle.request.
     */
    public static void post(String url, ApiObserver callback, Object... keyAndValue) {
        SparklyMiddle.request(true, url, callback, SparklyMiddle.changeToMap(keyAndValue));
    }

    public static void post(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.request(true, url, callback, params);
    }

    /**
     * Unlike post, the map goes to SparklyMiddle.requestBody and no flag is passed.
     */
    public static void postBody(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.requestBody(url, callback, params);
    }

    /**
     * postByJson and patchByJson both take a ready JSON string and differ only in which
     * SparklyMiddle method they call.
     */
    public static void postByJson(String url, ApiObserver callback, String json) {
        SparklyMiddle.requestJsonPost(url, callback, json);
    }

    public static void patchByJson(String url, ApiObserver callback, String json) {
        SparklyMiddle.requestJsonPatch(url, callback, json);
    }

    /**
     * A single-file upload with cameraType fixed to false.
     */
    public static void uploadUrl(String url, ApiObserver callback, String file, Object... keyAndValue) {
        // The single path is wrapped in a one-element list so it reaches the same
        // SparklySingle.uploadUrl overload as the list form.
        List<String> files = new ArrayList<>();
        files.add(file);
        SparklySingle.uploadUrl(false, url, callback, files, keyAndValue);
    }

    /**
     * Unlike upload3, a null or empty files list still calls SparklySingle.uploadUrl, with an
     * empty path list.
     */
    public static void uploadUrl(boolean cameraType, String url, ApiObserver callback, List<UploadFile> files, Object... keyAndValue) {
        List<String> paths = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (UploadFile f : files) {
                paths.add(f.path);
            }
        }
        SparklySingle.uploadUrl(cameraType, url, callback, paths, keyAndValue);
    }

    /**
     * Collects paths as uploadUrl does, but hands params as a map to the map overload of
     * SparklySingle.uploadUrl instead of as varargs.
     */
    public static void uploadUrl2(boolean cameraType, String url, ApiObserver callback, List<UploadFile> files, Map<String, Object> params) {
        List<String> paths = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (UploadFile f : files) {
                paths.add(f.path);
            }
        }
        SparklySingle.uploadUrl(cameraType, url, callback, paths, params);
    }

    /**
     * Sends the bytes themselves; no path or UploadFile is involved.
     */
    public static void uploadBuffer(byte[] buffer, ApiObserver callback) {
        SparklySingle.upload(buffer, callback);
    }

    public static void delete(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.deleteRequest(url, callback, params);
    }

    /**
     * Map form of putNormalBody, calling SparklyMiddle.putNormalRequest with params instead of a
     * JSON string.
     */
    public static void putNormalRequest(String url, ApiObserver callback, Map<String, Object> params) {
        SparklyMiddle.putNormalRequest(url, callback, params);
    }
}
