/*
 * Adapts a SeekableInputStream to MediaDataSource's random-access readAt by tracking the stream
 * position and seeking only when the requested offset differs from it. Reads are capped by the
 * wrapped stream's available() count, and the size is reported as unknown.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public final class StreamDataSource extends MediaDataSource {

    public final SeekableInputStream source;
    /**
     * Offset of the next byte the stream will read; -1 means unknown after an error or end of
     * stream, forcing a seek on the next read.
     */
    public long position = 0L;

    public StreamDataSource(SeekableInputStream inputStream) {
        this.source = inputStream;
    }

    @Override
    public final long getSize() {
        // -1 tells MediaDataSource the size is unknown.
        return -1L;
    }

    @Override
    public final int readAt(long offset, byte[] buffer, int bufferOffset, int size) throws IOException {
        SeekableInputStream stream = this.source;
        InputStream inputStream = stream.wrapped;
        try {
            if (size == 0) {
                return 0;
            }
            if (offset < 0L) {
                return -1;
            }
            if (this.position != offset) {
                long currentPosition = this.position;
                // With a known position, an offset at or past position plus available() is treated
                // as end of data; position 100 with 50 available returns -1 for offset 150 but
                // seeks for 120.
                if (currentPosition >= 0L) {
                    if (offset >= inputStream.available() + currentPosition) {
                        return -1;
                    }
                }

                stream.seek(offset);
                this.position = offset;
            }

            // Caps the request at available(), so a call may return fewer than size bytes, and
            // asks for 0 bytes when nothing is available.
            long readBytes = size > inputStream.available() ? inputStream.available() : size;
            int read = stream.read(buffer, bufferOffset, (int) readBytes);
            if (read >= 0) {
                this.position += (long) read;
                return read;
            }
        } catch (IOException e) {
            // Position is marked unknown before rethrowing so the next call seeks again.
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
