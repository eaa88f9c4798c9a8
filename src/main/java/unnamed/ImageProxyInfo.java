package unnamed;

/**
 * Exposes an image's format code, timestamp and ImageConfig metadata through three getters.
 */
public interface ImageProxyInfo {

    int getFormat();

    long getTimestamp();

    ImageConfig getImageInfo();
}
