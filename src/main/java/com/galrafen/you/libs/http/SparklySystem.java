/*
 * Holds process-wide HTTP configuration in one lazily created singleton. It stores the base server
 * addresses, the application context, the common header map that SparklyMiddle fills before
 * requests, the upload path and headers, the log settings and a failure pre-callback. Setters
 * return this so configuration can be chained, as in getInstance().setServer(s).setSaveLog(true).
 */
package com.galrafen.you.libs.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class SparklySystem {

    private static SparklySystem instance;

    /**
     * Double-checked locking creates the instance on the first call, and later calls return the
     * same object.
     */
    public static SparklySystem getInstance() {
        if (instance == null) {
            synchronized (SparklySystem.class) {
                if (instance == null) {
                    instance = new SparklySystem();
                }
            }
        }
        return instance;
    }

    //预处理request回调
    private SparklyCarouselMatchtext preCallback;
    public interface SparklyCarouselMatchtext {
        boolean preOnFailure(int erroCode, String errorMsg, Object obj);
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public SparklySystem setBaseContext(Application context) {
        // Keeps the argument's application context rather than the object passed in.
        this.context = context.getApplicationContext();
        return this;
    }

    private String server;

    public String getServer() {
        return server;
    }

    public SparklySystem setServer(String server) {
        this.server = server;
        return this;
    }

    private String serverGo;

    public String getServerGo() {
        return serverGo;
    }

    public SparklySystem setServerGo(String serverGo) {
        this.serverGo = serverGo;
        return this;
    }


    /**
     * Stays null until the first putHeader, so getHeaders() returns null before then. It is one
     * map for all requests, and getHeaders() hands out this same map.
     */
    private HashMap<String, String> headers = null;

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Empty keys are ignored and a null value is stored as "", so stored values are never null; a
     * later put with the same key overwrites the value.
     */
    public SparklySystem putHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (value == null) {
            value = "";
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);

        return this;
    }

    /**
     * Does nothing when the key is empty or no header has been put yet.
     */
    public SparklySystem deleteHeader(String key) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (headers == null) {
            return this;
        }

        headers.remove(key);

        return this;
    }

    private String uploadPath;

    public String getUploadPath() {
        return uploadPath;
    }

    public SparklySystem setUpload(String uploadPath) {
        this.uploadPath = uploadPath;
        return this;
    }

    private HashMap<String, String> uploadHeaders = null;

    public HashMap<String, String> getUploadHeaders() {
        return uploadHeaders;
    }

    /**
     * Unlike putHeader, a null or empty value is ignored instead of being stored as "", so an
     * existing upload header keeps its value.
     */
    public SparklySystem putUploadHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (TextUtils.isEmpty(value)) {
            return this;
        }

        if (uploadHeaders == null) {
            uploadHeaders = new HashMap<>();
        }

        uploadHeaders.put(key, value);

        return this;
    }

    private String cacheDir;

    public SparklySystem setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    /**
     * Built by plain concatenation, so if setCacheDir was never called the result is
     * "null/httpLog.log".
     */
    public String getLogFilePath() {
        return cacheDir + "/httpLog.log";
    }

    private boolean saveLog = false;

    public boolean isSaveLog() {
        return saveLog;
    }

    public SparklySystem setSaveLog(boolean saveLog) {
        this.saveLog = saveLog;
        return this;
    }

    private boolean saveLog3 = false;

    public boolean isSaveLog3() {
        return saveLog3;
    }

    public SparklySystem setSaveLog3(boolean saveLog3) {
        this.saveLog3 = saveLog3;
        return this;
    }

    public SparklySystem setPreCallback(SparklyCarouselMatchtext preCallback) {
        this.preCallback = preCallback;
        return this;
    }

    public SparklyCarouselMatchtext getPreCallback() {
        return preCallback;
    }
}
