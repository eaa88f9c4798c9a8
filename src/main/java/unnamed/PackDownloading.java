package unnamed;

/** A download in progress: progress is bytesDone / bytesTotal, from 0 to 1. */
public final class PackDownloading implements PackState {
    public final float progress;
    public final long bytesDone;
    public final long bytesTotal;

    public PackDownloading(float progress, long bytesDone, long bytesTotal) {
        this.progress = progress;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }
}
