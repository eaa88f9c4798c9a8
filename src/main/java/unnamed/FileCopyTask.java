package unnamed;

import java.io.File;

/**
 * Adds no behaviour; everything comes from FileTask.
 */
public final class FileCopyTask extends FileTask {
    public FileCopyTask(File destinationDir, File source, String sequentialName) {
        super(destinationDir, source, sequentialName);
    }
}
