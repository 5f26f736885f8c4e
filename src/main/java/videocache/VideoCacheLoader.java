package videocache;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.galrafen.you.libs.widget.SparklyPhotobox;

/**
 * Plays videos through the app's video cache (one proxy per process): load hands a URL to the
 * cache and returns the address to play it from.
 */
public class VideoCacheLoader {
    private static final VideoCacheLoader instance = new VideoCacheLoader();
    private HttpProxyCacheServer proxy;

    public static VideoCacheLoader getInstance() {
        return instance;
    }

    public synchronized String load(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .fileNameGenerator(new SparklyPhotobox()).build();
        }
        VideoCacheStore.getInstance().add(url);
        return proxy.getProxyUrl(url);
    }
}
