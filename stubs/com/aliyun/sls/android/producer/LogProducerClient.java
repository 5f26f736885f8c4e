// Stand-in for the Aliyun SLS log producer: no log service is reached. Added logs are kept in
// memory, and each add reports its result to the callback: OK when the config holds an access
// key, else unauthorized, as the service would answer.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public synchronized LogProducerResult addLog(Log log) {
        logs.add(log);
        LogProducerResult result = config.accessKeyId == null || config.accessKeyId.isEmpty()
                ? LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED : LogProducerResult.LOG_PRODUCER_OK;
        if (callback != null) {
            callback.onCall(result.ordinal(), String.valueOf(logs.size()), "", 0, 0);
        }
        return result;
    }

    public synchronized List<Log> getLogs() {
        return new ArrayList<>(logs);
    }
}
