// Stand-in for AndroidVideoCache's HttpProxyCacheServer: no local caching proxy; urls are served as given.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public String getProxyUrl(String url) {
        // The url comes back unchanged and nothing is cached, whereas AndroidVideoCache returns a
        // local proxy url.
        return url;
    }

    public void shutdown() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheSize(long bytes) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
