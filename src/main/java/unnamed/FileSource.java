package unnamed;

import java.io.File;

/** A source backed by a file on disk. */
public final class FileSource extends OverlaySource {
    /**
     * Backing file, fixed at construction and never reassigned.
     */
    public final File file;

    public FileSource(File file) {
        this.file = file;
    }

}
