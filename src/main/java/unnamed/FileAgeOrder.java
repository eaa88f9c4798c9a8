package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first, so a cache trim deletes the least recently
 * used files before the others. The kind is kept as given; every kind orders the same way.
 */
public final class FileAgeOrder implements Comparator {
    public final int kind;

    public FileAgeOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((File) first).lastModified(), ((File) second).lastModified());
    }
}
