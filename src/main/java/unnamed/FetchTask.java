package unnamed;

import java.util.concurrent.Callable;

/**
 * One look-cache download that HttpDiskCache.fetchShared runs for a url and pinned hash.
 */
public final class FetchTask implements Callable {
    public final HttpDiskCache cache;
    public final String url;
    public final String sha256;

    public FetchTask(HttpDiskCache cache, String url, String sha256) {
        this.cache = cache;
        this.url = url;
        this.sha256 = sha256;
    }

    @Override
    public final Object call() throws Exception {
        return cache.fetch(url, sha256);
    }
}
