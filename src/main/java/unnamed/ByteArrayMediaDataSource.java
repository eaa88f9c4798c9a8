/*
 * Exposes an in-memory byte array to Android media APIs as a MediaDataSource; nothing is released
 * on close.
 */
package unnamed;

import android.media.MediaDataSource;

public final class ByteArrayMediaDataSource extends MediaDataSource {
    public final byte[] data;

    public ByteArrayMediaDataSource(byte[] body) {
        this.data = body;
    }

    @Override
    public final void close() {}

    @Override
    public final long getSize() {
        return this.data.length;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        byte[] data = this.data;
        if (position >= ((long) data.length)) {
            return -1;
        }
        // Reads past the end are clamped: with 10 bytes, position 8 and size 5 copy 2 bytes and
        // return 2, while position 10 returns -1.
        if (size + position > ((long) data.length)) {
            size = (int) (((long) data.length) - position);
        }
        System.arraycopy(data, (int) position, buffer, offset, size);
        return size;
    }
}
