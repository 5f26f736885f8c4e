/*
 * OkHttp interceptor that captures the request line and headers, times the call, and copies
 * status, headers and body text of the response. peekBody copies the body without consuming it, so
 * the caller still reads the full response. The text is handed to ThreadUtils, and the task writes
 * it only if SparklySystem.isSaveLog is true when it runs.
 */
package com.galrafen.you.libs.http.api;

import com.galrafen.you.libs.http.SparklySystem;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.util.ThreadUtils;
import app.util.DebugLog;

public class LogInterceptor implements Interceptor {

    private final String LOG_KEY = "****************L*O*G*L*I*N*E****************";

    /**
     * Peek cap of 3 × 1024 × 1024 = 3,145,728 bytes; larger bodies are logged truncated.
     */
    private final long MAX_SIZE = 3 * 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        StringBuffer sbRequest = new StringBuffer();
        StringBuffer respoMsg = new StringBuffer();
        Request request = chain.request();

        sbRequest.append(request.method()).append(' ').append(request.url()).append('\n').append(request.headers());

        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 45,600,000 ns logs as
        // 45ms.
        long tookMs = (System.nanoTime() - startTime) / 1000000L;
        respoMsg.append(response.code()).append(' ').append(response.message()).append(" (").append(tookMs).append("ms)\n")
                .append(response.headers()).append(response.peekBody(MAX_SIZE).string());

        ThreadUtils.execute(new LogRunnable(sbRequest.toString(), respoMsg.toString()));
        return response;
    }

    private class LogRunnable implements Runnable {

        private final String buffer;
        private final String result;

        private LogRunnable(String buffer, String result) {
            this.buffer = buffer;
            this.result = result;
        }

        private void logChunked(String tag, String text) {
            // Chunk length shrinks with the tag: "ApiClient" has 9 characters, giving 1992. A
            // 10,000-character text logs as five 1992-character pieces and a final 40.
            int chunkSize = 2001 - tag.length();
            while (text.length() > chunkSize) {
                String subText = text.substring(0, chunkSize);
                text = text.substring(subText.length());
                DebugLog.debug(tag, subText);
            }
            DebugLog.debug(tag, text);
        }

        @Override
        public void run() {
            if (SparklySystem.getInstance().isSaveLog()) {
                DebugLog.debug("ApiClient", buffer);
                logChunked("ApiClient", result);
            }
        }

    }

}
