/*
 * Holds lazily built Retrofit services and the helpers that send files and form fields as
 * multipart uploads. httpApi and uploadApi each build an OkHttp client on first use, with
 * 15-second timeouts and connection retry, and return the same service afterwards. Every upload
 * helper goes through uploadApi. upload and upload2 send only local paths, name each part key plus
 * its list index, and write the values the server returns back into the caller's list at those
 * indexes; upload2 also reports byte progress. uploadUrl posts files and extra form fields to a
 * caller-given URL, and the byte-array upload sends one in-memory image.
 */
package com.galrafen.you.libs.http.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.SparklySystem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import core.AppInfo;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * <p>单例模式类</p>
 */
public class SparklySingle {
    // http请求接口单例化对象
    private static HttpApi navigationApi;
    // http上传接口单例化对象
    private static FileUploadApi conversationApi;
    // 上传文件的MIME类型
    private static final String certificateExt = "application/octet-stream";
    // 缓存上传文件长度，获取进度时使用
    private static long totalBytes;
    // 缓存上传文件进度数据，获取总进度时使用
    private static Map<String, Long> progressByFile;

    // <editor-fold defaultstate="collapsed" desc="单例化Http对象">

    /**
     * <p>获取接口请求对象</p>
     *
     * @return 接口对象
     */
    public static synchronized HttpApi httpApi() {
        // Both the method and the inner block lock on the SparklySingle class, so only one thread
        // builds the service and later calls return the cached instance.
        if (null == navigationApi) {
            synchronized (SparklySingle.class) {
                if (null == navigationApi) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // 设置超时时间
                    builder.retryOnConnectionFailure(true).readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS);
                    // 开启日志时追加拦截器
                    if (SparklySystem.getInstance().isSaveLog()) {
                        // The logging interceptor is added only if isSaveLog is true at first use.
                        // Changing that setting later does not affect the cached client.
                        builder.addInterceptor(new LogInterceptor());
                    }
                    OkHttpClient client = builder.build();
                    // The service is created with the RxJava3 call adapter, so HttpApi methods can
                    // return reactive types.
                    navigationApi = new Retrofit.Builder()
                            .baseUrl("https://11")
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .client(client)
                            .build()
                            .create(HttpApi.class);
                }
            }
        }
        return navigationApi;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="单例化Http上传对象">

    /**
     * <p>获取文件上传对象</p>
     *
     * @return 文件上传对象
     */
    private static synchronized FileUploadApi uploadApi() {
        if (null == conversationApi) {
            synchronized (SparklySingle.class) {
                // This client never gets the logging interceptor.
                if (null == conversationApi) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.retryOnConnectionFailure(true).readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();
                    // The base URL is read from SparklySystem.getServer when the service is first
                    // built. The server must be configured before the first upload, and later
                    // changes are not picked up by the cached service.
                    conversationApi = new Retrofit.Builder().baseUrl(SparklySystem.getInstance().getServer()).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).client(client).build().create(FileUploadApi.class);
                }
            }
        }
        return conversationApi;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="文件批量上传">

    /**
     * <p>上传文件（没有进度显示）</p>
     *
     * @param files      文件绝对路径
     * @param subscriber 回调
     */
    public static void upload(List<String> files, ApiObserver<List<String>> subscriber) {
        // A null or empty list fails at once and synchronously on the caller's thread, before any
        // request is built.
        if (null == files || files.size() <= 0) {
            subscriber.onFailure(-1, "Upload file cannot be empty");
            return;
        }
        // parts stays null until a local file is found, so a list of only remote URLs never sends
        // a request.
        List<MultipartBody.Part> parts = null;
        // indexes records the original list position of each uploaded part, so the server's
        // answers can be written back to the right slot.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String strFile = files.get(i);
            if (TextUtils.isEmpty(strFile)) {
                subscriber.onFailure(-1, "Upload file cannot be empty");
                return;
            }
            strFile = strFile.trim();
            // A null, empty or whitespace-only entry aborts the whole call before anything is
            // sent.
            if (TextUtils.isEmpty(strFile)) {
                subscriber.onFailure(-1, "Upload file cannot be empty");
                return;
            }
            // Entries starting with http are treated as already uploaded and stay in the list
            // unchanged.
            if (!strFile.startsWith("http")) {
                if (strFile.startsWith("file://")) {
                    strFile = strFile.substring(7);
                }
                File file = new File(strFile);
                if (!file.exists()) {
                    subscriber.onFailure(-1, "Upload file path error");
                    return;
                }
                RequestBody requestFile = RequestBody.create(file, MediaType.parse(certificateExt));
                if (null == parts) {
                    parts = new ArrayList<>();
                }
                parts.add(MultipartBody.Part.createFormData("key" + i, file.getName(), requestFile));
                indexes.add(i);
            }
        }
        if (null != parts && parts.size() > 0) {
            // The parts are copied into an array because the upload call takes them as an array.
            MultipartBody.Part[] imageParts = new MultipartBody.Part[parts.size()];
            for (int i = 0; i < parts.size(); i++) {
                imageParts[i] = parts.get(i);
            }
            // The upload headers and upload path are read on every call, unlike the base URL,
            // which is fixed when uploadApi first builds the service.
            Map<String, String> headers = SparklySystem.getInstance().getUploadHeaders();
            uploadApi().upload(headers, SparklySystem.getInstance().getUploadPath(), imageParts).onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject result, String msg) {
                            // Every uploaded index must have a matching key in the response. The
                            // first missing key fails the whole batch, although earlier entries
                            // may already have been replaced in files.
                            for (int i=0;i<indexes.size();i++) {
                                int index = indexes.get(i);
                                String key = "key" + index;
                                if (!result.containsKey(key)) {
                                    subscriber.onFailure(-1, "Upload failed");
                                    return;
                                }
                                // The caller's list is changed in place, so after success it holds
                                // the server's value at each uploaded index; in the example above
                                // that is index 1. Remote entries are left as they were.
                                files.set(index, result.getString(key));
                            }
                            subscriber.onSuccess(files, "Upload successful");
                        }

                        @Override
                        protected void onFailure(int code, String msg) {
                            subscriber.onFailure(code, msg);
                        }
                    });
        } else {
            // With nothing local to send, success is reported synchronously with the list as
            // given.
            subscriber.onSuccess(files, "Upload successful");
        }
    }

    /**
     * <p>文件批量上传（有进度显示）</p>
     *
     * @param files      文件绝对路径
     * @param subscriber 回调
     */
    public static void upload2(List<String> files, SparklyShape<List<String>> subscriber) {
        if (null == files || files.size() <= 0) {
            subscriber.onFailure(-1, "Upload file cannot be empty");
            return;
        }
        List<MultipartBody.Part> parts = null;
        List<Integer> indexes = new ArrayList<>();
        // The static progress fields are reset; this batch keeps its own totals below.
        clearCache();
        // batchBytes is a one-element array so the listener, which is created before the sizes are
        // summed, reads the final total when it fires.
        final long[] batchBytes = {0};
        // Progress for each part is kept in a map local to this call, so concurrent uploads do not
        // mix their counts.
        final Map<String, Long> batchProgress = new HashMap<>();
        ProgressRequestBody.ProgressListener listener = new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long progress, long size, String key) {
                long totalProgress = 0;
                // Updates and the summing pass both hold the map's lock, so a report from one part
                // cannot change the map while it is being iterated.
                synchronized (batchProgress) {
                    batchProgress.put(key, progress);
                    Set<String> keys = batchProgress.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        totalProgress += batchProgress.get(iterator.next());
                    }
                }
                // A final copy is needed because the Runnable captures the value.
                long finalTotalProgress = totalProgress;
                // onLoading is invoked through ThreadUtils.post rather than directly inside the
                // listener.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onLoading(batchBytes[0], finalTotalProgress);
                    }
                });
            }
        };
        for (int i = 0; i < files.size(); i++) {
            String strFile = files.get(i);
            if (TextUtils.isEmpty(strFile)) {
                subscriber.onFailure(-1, "Upload file cannot be empty");
                return;
            }
            strFile = strFile.trim();
            if (TextUtils.isEmpty(strFile)) {
                subscriber.onFailure(-1, "Upload file cannot be empty");
                return;
            }
            if (!strFile.startsWith("http")) {
                if (strFile.startsWith("file://")) {
                    strFile = strFile.substring(7);
                }
                File file = new File(strFile);
                if (!file.exists()) {
                    subscriber.onFailure(-1, "Upload file path error");
                    return;
                }
                // The progress key is the list index as a string, matching the index in the part
                // name key plus i.
                ProgressRequestBody body = new ProgressRequestBody(file, listener, i + "");
                // Only local files count towards the total size passed to onLoading.
                batchBytes[0] += file.length();
                if (null == parts) {
                    parts = new ArrayList<>();
                }
                parts.add(MultipartBody.Part.createFormData("key" + i, file.getName(), body));
                indexes.add(i);
            }
        }
        if (null != parts && parts.size() > 0) {
            MultipartBody.Part[] imageParts = new MultipartBody.Part[parts.size()];
            for (int i = 0; i < parts.size(); i++) {
                imageParts[i] = parts.get(i);
            }
            Map<String, String> headers = SparklySystem.getInstance().getUploadHeaders();
            uploadApi().upload(headers, SparklySystem.getInstance().getUploadPath(), imageParts).onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JSONObject>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // The static progress cache is cleared again once the upload stream
                            // completes.
                            clearCache();
                        }

                        @Override
                        protected void onSuccess(JSONObject result, String msg) {
                            // The results are mapped back exactly as in upload: each uploaded
                            // index must have its key, and the list is changed in place.
                            for (int i = 0; i < indexes.size(); i++) {
                                int index = indexes.get(i);
                                String key = "key" + index;
                                if (!result.containsKey(key)) {
                                    subscriber.onFailure(-1, "Upload failed");
                                    return;
                                }
                                files.set(index, result.getString(key));
                            }
                            subscriber.onSuccess(files, "Upload successful");
                        }

                        @Override
                        protected void onFailure(int code, String msg) {
                            subscriber.onFailure(code, msg);
                        }
                    });
        } else {
            // With only remote entries, success is reported at once and onLoading is never called.
            subscriber.onSuccess(files, "Upload successful");
        }
    }

    /**
     * <p>清除上传进度缓存数据</p>
     */
    private static void clearCache() {
        // Only the static fields are reset. upload2's running totals live in its local variables
        // and are not affected.
        if (null != progressByFile) {
            progressByFile.clear();
            progressByFile = null;
        }
        totalBytes = 0;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="文件单独接口多次上传">

    /**
     * <p>文件单独接口多次上传</p>
     *
     * @param isNeedFile	是否必须需要上传文件
     * @param url			接口url
     * @param callback		回调
     * @param filePaths		要上传文件绝对路径
     * @param params		文件附带传递的键值对（值为null时忽略）
     */
    public static void uploadUrl(boolean isNeedFile, String url, ApiObserver callback, List<String> filePaths, Object ... params) {
        // params must come as key and value pairs, so an odd count is rejected before anything
        // else runs.
        if (params.length % 2 != 0) {
            callback.onFailure(-1, "Parameter format error");
            return;
        }
        Map<String, Object> objMap = null;
        if (params.length > 0) {
            // The loop advances i twice per pass, once for the key and once for the value. Pairs
            // with a null value are dropped, so ("a", 1, "b", null) yields the map {a=1}.
            for (int i = 0; i< params.length; ) {
                String key = params[i++].toString();
                Object value = params[i++];
                if (null == value) continue;
                // The map is created only when the first pair is kept. If every value is null,
                // null is passed on, and the map overload then sends no extra fields.
                if (null == objMap) {
                    objMap = new HashMap<>();
                }
                objMap.put(key, value);
            }
        }
        uploadUrl(isNeedFile, url, callback, filePaths, objMap);
    }

    /**
     * <p>文件单独接口多次上传</p>
     *
     * @param isNeedFile	是否必须需要上传文件
     * @param url			接口url
     * @param callback		回调
     * @param filePaths		要上传文件绝对路径
     * @param params		文件附带传递的值（可为null）
     */
    public static void uploadUrl(boolean isNeedFile, String url, final ApiObserver callback, List<String> filePaths, Map<String, Object> params) {
        // When isNeedFile is true at least one path is required. When it is false, a null or empty
        // list is allowed and only the form fields are sent.
        if (isNeedFile && (null == filePaths || filePaths.size() <= 0)) {
            callback.onFailure(-1, "Upload file cannot be empty");
            return;
        }
        // The array is sized for every path plus every field up front, and pos fills it in order,
        // files first and then fields. Each path either adds exactly one part or aborts the call,
        // so every slot gets filled.
        int size = filePaths == null ? 0 : filePaths.size();
        size += params == null ? 0 : params.size();
        int pos = 0;
        MultipartBody.Part[] dataParts = new MultipartBody.Part[size];
        if (null != filePaths && filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                String strFile = filePaths.get(i);
                if (TextUtils.isEmpty(strFile)) {
                    callback.onFailure(-1, "Upload file cannot be empty");
                    return;
                }
                strFile = strFile.trim();
                if (TextUtils.isEmpty(strFile)) {
                    callback.onFailure(-1, "Upload file cannot be empty");
                    return;
                }
                // Unlike upload and upload2, a path starting with http is an error here instead of
                // being skipped.
                if (strFile.startsWith("http")) {
                    callback.onFailure(-1, "Upload file address error");
                    return;
                }
                if (strFile.startsWith("file://")) {
                    strFile = strFile.substring(7);
                }
                File file = new File(strFile);
                if (!file.exists()) {
                    callback.onFailure(-1, "Upload file address error");
                    return;
                }
                RequestBody requestFile = RequestBody.create(file, MediaType.parse(certificateExt));
                // Parts are named key plus the path's index in filePaths, so the first file is
                // key0.
                dataParts[pos++] = MultipartBody.Part.createFormData("key" + i, file.getName(), requestFile);
            }
        }
        if (null != params && params.size() > 0) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = params.get(key);
                // Each extra field is sent as a plain form field holding value.toString().
                dataParts[pos++] = MultipartBody.Part.createFormData(key, value.toString());
            }
        }
        // token and format are put first and the SparklySystem headers are added after them, so a
        // header of the same name from getHeaders overrides them.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("token", AppInfo.token);
        headMap.put("format", "map");
        headMap.putAll(SparklySystem.getInstance().getHeaders());
        // The caller's observer is subscribed directly, so it receives the response through
        // ApiObserver's own handling, with no key-to-index mapping.
        uploadApi().uploadUrl(headMap, url, dataParts)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="图片上传">

    /**
     * <p>上传图片数据</p>
     *
     * @param pictures   图片数据
     * @param subscriber 回调
     */
    public static void upload(byte[] pictures, ApiObserver<String> subscriber) {
        // A null or empty array fails synchronously, before any request is built.
        if (null == pictures || pictures.length <= 0) {
            subscriber.onFailure(-1, "Upload file cannot be empty");
            return;
        }
        // 指定上传的数据类型
        RequestBody requestFile = RequestBody.create(pictures, MediaType.parse(certificateExt));
        // 获取文件MultipartBody.Part  后台接收图片流的参数名
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("key0", System.currentTimeMillis() + ".jpeg", requestFile);
        // The part is always named key0, with a file name built from the current time in
        // milliseconds, and the server's key0 entry becomes the result.
        Map<String, String> headers = SparklySystem.getInstance().getUploadHeaders();
        uploadApi().upload(headers, SparklySystem.getInstance().getUploadPath(), filePart).onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    protected void onFailure(int code, String msg) {
                        subscriber.onFailure(code, msg);
                    }

                    @Override
                    protected void onSuccess(JSONObject result, String msg) {
                        // A response without key0 counts as a failed upload even though the
                        // request itself succeeded.
                        if (!result.containsKey("key0")) {
                            subscriber.onFailure(-1, "Upload failed");
                            return;
                        }
                        String url = result.getString("key0");
                        subscriber.onSuccess(url, "Upload successful");
                    }
                });
    }
    // </editor-fold>
}
