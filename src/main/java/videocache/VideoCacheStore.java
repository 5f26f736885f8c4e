package videocache;

import java.util.LinkedHashSet;
import java.util.Set;

/** The video URLs handed to the video cache in this process. */
public class VideoCacheStore {
    private static final VideoCacheStore instance = new VideoCacheStore();
    private final Set<String> cachedUrls = new LinkedHashSet<>();

    public static VideoCacheStore getInstance() {
        return instance;
    }

    public synchronized Set<String> getCachedUrls() {
        return new LinkedHashSet<>(cachedUrls);
    }

    synchronized void add(String url) {
        cachedUrls.add(url);
    }
}
