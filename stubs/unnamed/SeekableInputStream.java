// Stands in for androidx.exifinterface's SeekableByteOrderedDataInputStream (renamed copy): a
// byte-ordered input over a mark/reset stream that can seek to any position, back or forth.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableInputStream extends EndianDataInput {
    public final InputStream wrapped;

    public SeekableInputStream(InputStream inputStream) {
        super(inputStream);
        this.wrapped = inputStream;
        // The whole stream stays marked, so a seek backwards resets to the start and skips on.
        dataStream.mark(Integer.MAX_VALUE);
    }

    public void seek(long position) throws IOException {
        if (bytesRead > position) {
            bytesRead = 0;
            dataStream.reset();
        } else {
            position -= bytesRead;
        }
        skipFully((int) position);
    }
}
