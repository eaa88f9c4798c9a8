package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public final class StreamDataSource extends MediaDataSource {

    public final SeekableInputStream source;
    public long position = 0L;

    public StreamDataSource(SeekableInputStream inputStream) {
        this.source = inputStream;
    }

    @Override
    public final long getSize() {
        // -1 reports an unknown size.
        return -1L;
    }

    @Override
    public final int readAt(long offset, byte[] buffer, int offset2, int offset3) throws IOException {
        SeekableInputStream stream = this.source;
        InputStream inputStream = stream.wrapped;
        try {
            if (offset3 == 0) {
                return 0;
            }
            if (offset < 0L) {
                return -1;
            }
            if (this.position != offset) {
                long available = this.position;
                // Position -1 marks a failed stream; the bounds check is skipped and a seek is
                // tried.
                if (available >= 0L) {
                    // An offset at or past position plus available bytes is treated as end of
                    // stream.
                    if (offset >= inputStream.available() + available) {
                        return -1;
                    }
                }

                stream.seek(offset);
                this.position = offset;
            }

            // Reads are capped at the bytes available.
            long readBytes = offset3 > inputStream.available() ? inputStream.available() : offset3;
            int read = stream.read(buffer, offset2, (int) readBytes);
            if (read >= 0) {
                this.position += (long) read;
                return read;
            }
        } catch (IOException e) {
            this.position = -1L;
            throw e;
        }

        // End of stream sets position -1, as a failure does, so the next read seeks again.
        this.position = -1L;
        return -1;
    }

    @Override
    public final void close() {
    }
}
