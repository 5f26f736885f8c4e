/*
 * Holds one process-wide SLS log producer client that uploads app logs, built from a server-issued
 * endpoint, project, logstore and temporary credentials. initClient has to run first, since it
 * creates both the config that updateCredentials changes and the client that getClient returns.
 * The client callback reacts to upload results: an unauthorized or invalid-parameter result
 * fetches fresh STS credentials into the existing config, and a successful send flushes queued
 * launch events as one tracked event. Launch events queued in AppInfo are also flushed right after
 * the client is built.
 */
package app.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.bean.SELMarquee;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

import java.io.File;

import core.AppInfo;

@Instrumented
public class SlsLogManager {

    private static SlsLogManager instance;

    /**
     * Used for the producer config and the on-disk log file path for as long as the singleton
     * lives.
     */
    private Context context;

    private LogProducerClient client;
    /**
     * Created by initClient and later changed in place by updateCredentials; it stays null until
     * initClient reaches it.
     */
    LogProducerConfig config;

    private SlsLogManager(Context context) {
        this.context = context;
    }

    // 获取单例对象
    public static SlsLogManager getInstance(Context context) {
        // Only the first context passed is kept; later calls return the same instance whatever
        // context they give.
        if (instance == null) {
            synchronized (SlsLogManager.class) {
                if (instance == null) {
                    instance = new SlsLogManager(context);
                }
            }
        }
        return instance;
    }

    private void updateCredentials(String accessKeyId, String accessKeySecret, String token) {
        // With no session token, only the key pair is set; with one, resetSecurityToken replaces
        // all three together.
        if (token == null || "".equals(token)) {
            config.setAccessKeyId(accessKeyId);
            config.setAccessKeySecret(accessKeySecret);
        } else {
            config.resetSecurityToken(accessKeyId, accessKeySecret, token);
        }
    }

    private void fetchStsToken(){
        // Only success is handled here, so a failed request leaves the current credentials in the
        // config.
        ApiClient.get("v1/" + "sts_token", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                // The response is parsed into the same SELMarquee shape that initClient reads, but
                // only its key id, secret and token are used.
                SELMarquee stsInfo = JsonBeanUtil.parseObject(data, SELMarquee.class);
                updateCredentials(stsInfo.getAccess_key_id(),stsInfo.getAccess_key_secret(),stsInfo.getSecurity_token());
            }
        });
    }

    public LogProducerClient getClient() {
        return client;
    }

    public void initClient(SELMarquee stsInfo) {
        LogProducerCallback callback = null;
        try {
            // Every value comes from stsInfo. The settings that follow keep unsent logs in
            // log_data.dat under the app's files directory: up to 10 files of 1048576 bytes (1
            // MiB) each, about 10 MiB in all, and at most 1024*64 = 65536 logs.
            String endpoint = stsInfo.getEndpoint();
            String project = stsInfo.getProject();
            String logstore = stsInfo.getLogstore();
            String accessKeyId = stsInfo.getAccess_key_id();
            String accessKeySecret = stsInfo.getAccess_key_secret();
            String token = stsInfo.getSecurity_token();

            // 初始化Config
            config = new LogProducerConfig(context, endpoint, project, logstore, accessKeyId, accessKeySecret, token);
            // 设置日志主题
            config.setTopic("crushLog");
            // 设置是否丢弃延迟日志, 0: 不丢弃, 1: 丢弃
            config.setDropDelayLog(0);
            // 设置是否丢弃未经授权日志, 0: 不丢弃, 1: 丢弃
            config.setDropUnauthorizedLog(0);
            // 开启断点续传
            config.setPersistent(1);
            // 断点续传缓存文件路径
            config.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
            // 是否每次写入数据都进行刷新并阻塞：0 否、1 是
            config.setPersistentForceFlush(0);
            // 缓存文件个数
            config.setPersistentMaxFileCount(10);
            // 每个缓存文件大小，单位Byte
            config.setPersistentMaxFileSize(1048576);
            // 缓存日志个数
            config.setPersistentMaxLogCount(1024*64);
            // 配置回调
            callback = new LogProducerCallback() {
                // Runs for each send result; apart from the result code, the numbers are only
                // written to the debug log.
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                         DebugLog.debug("LogProducerCallback",
                                       String.format("resultCode: %d, reqId: %s, errorMessage: %s, logBytes: %d, compressedBytes: %d",
                                               resultCode, reqId, errorMessage, logBytes, compressedBytes));
                    LogProducerResult logProducerResult = LogProducerResult.fromInt(resultCode);
                    // Either failure starts a new credential fetch on every such callback, so
                    // repeated failures mean repeated requests.
                    if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == logProducerResult || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == logProducerResult){
                        fetchStsToken();//如果未授权或参数错误，重新请求sts
                    }
                    // A successful send also flushes any launch events queued since the last
                    // flush, serialized to JSON with Gson through the New Relic wrapper.
                    if (LogProducerResult.LOG_PRODUCER_OK == logProducerResult && AppInfo.launchEvents.size()>0){
                        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "fb_launch_sls_initialization_done", "application_oncreate",
                                GsonInstrumentation.toJson(new Gson(),AppInfo.launchEvents));
                        // Clearing right after tracking keeps the next successful callback from
                        // sending the same events again.
                        AppInfo.launchEvents.clear();

                    }
                }
            };
            // 初始化Client
            client = new LogProducerClient(config, callback);
            // Launch events queued before the client existed are sent once, right after it is
            // built, without waiting for the first upload result.
            if (AppInfo.launchEvents.size()>0){
                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "fb_launch_sls_initialization_done", "application_oncreate",
                        GsonInstrumentation.toJson(new Gson(),AppInfo.launchEvents));
                AppInfo.launchEvents.clear();
            }
        } catch (LogProducerException e) {
            // A failed build is only printed; config may already hold the new settings while
            // client keeps its previous value, which is null on the first call.
            e.printStackTrace();
        }
    }
}
