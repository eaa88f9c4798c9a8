/*
 * Exception type passing its directory, file and name arguments unchanged to
 * kotlin.io.FileSystemException.
 */
package unnamed;

import java.io.File;

public final class FileCopyTask extends kotlin.io.FileSystemException {
    public FileCopyTask(File destinationDir, File source, String sequentialName) {
        super(destinationDir, source, sequentialName);
    }
}
