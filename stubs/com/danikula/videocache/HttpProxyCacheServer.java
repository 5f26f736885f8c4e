// Stand-in for AndroidVideoCache's HttpProxyCacheServer, the local proxy that caches videos while
// they play. No proxy runs here: the proxy URL of a URL is the URL itself, so the player reads it
// directly.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    /** No proxy runs here, so there is nothing to stop. */
    public void shutdown() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /** Cache files are not written here, so the names are not asked for. */
        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
