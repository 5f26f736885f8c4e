/*
 * RequestBody wrapper that passes length and content type through from a delegate while reporting
 * upload progress. writeTo wraps the destination sink in a counting ForwardingSink, and each chunk
 * written reports the cumulative byte count, the total and the caller's tag to the listener on the
 * writing thread.
 */
package com.galrafen.you.libs.http.api;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Sink;
import okio.Okio;

public final class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;

    private final ProgressListener listener;

    private final String tag;

    /**
     * Holds the sink wrapped by the most recent writeTo; each call replaces it.
     */
    private BufferedSink bufferedSink;

    public ProgressRequestBody(File file, ProgressListener listener, String tag) {
        // A file body sent as application/octet-stream.
        this(RequestBody.create(MediaType.parse("application/octet-stream"), file), listener, tag);
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener, String tag) {
        this.delegate = delegate;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The counting sink is built on each call around the sink given, so a body written again
        // (a retry) goes to the new sink.
        //包装完成的Sink，使得我们可以监测写入字节数
        bufferedSink = Okio.buffer(wrapSink(sink));
        //将数据写入包装好的sink中
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * Each wrapped sink gets fresh counters, so a body written again reports progress from zero.
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前已写入的数据字节数
            long bytesWritten = 0L;

            //总数据字节数
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Total is read on the first write and kept; an unknown length of -1 is also kept,
                // while 0 is read again on every write.
                if (totalBytes == 0) {
                    //只保存一次文件长度，没必要每次都去取
                    totalBytes = contentLength();
                }
                //统计当前已写入的字节数
                bytesWritten += byteCount;
                if (listener != null) {
                    // Reported after the bytes are forwarded, e.g. a 20,000-byte body written as
                    // 8192, 8192 and 3616 reports 8192/20000, 16384/20000 and 20000/20000.
                    listener.onProgress(bytesWritten, totalBytes, tag);
                }
            }
        };
    }

    public interface ProgressListener {

        void onProgress(long current, long total, String tag);

    }

}
