/*
 * Output stream that throws away the bytes it is given and only adds up how many were written, in
 * the public count field.
 */
package unnamed;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long count;

    @Override // java.io.OutputStream
    public final void write(byte[] bytes, int offset, int length) {
        // The final offset + length >= 0 test catches int overflow, for example offset 10 with
        // length Integer.MAX_VALUE.
        if (offset >= 0 && offset <= bytes.length && length >= 0 && offset + length <= bytes.length && offset + length >= 0) {
            this.count += (long) length;
            return;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bytes) {
        this.count += (long) bytes.length;
    }

    @Override // java.io.OutputStream
    public final void write(int b) {
        this.count++;
    }
}
