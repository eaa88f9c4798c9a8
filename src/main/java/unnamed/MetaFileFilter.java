/*
 * Accepts only files whose names end in ".meta"; the match is case-sensitive and directories with
 * such names also pass.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class MetaFileFilter implements FileFilter {
    public MetaFileFilter() {
    }

    @Override
    public final boolean accept(File file) {
        return file.getName().endsWith(".meta");
    }
}
