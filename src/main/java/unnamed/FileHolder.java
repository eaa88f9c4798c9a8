/*
 * Abstract base that rejects a null File with a NullPointerException and keeps it for subclasses
 * implementing getFile.
 */
package unnamed;

import java.io.File;

public abstract class FileHolder {

    public final File file;

    public FileHolder(File file) {
        super();
        if (file == null) {
            throw null;
        } else {
            this.file = file;
        }
    }

    public abstract File getFile();
}
