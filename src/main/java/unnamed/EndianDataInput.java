/*
 * Reads primitive values from a wrapped stream in a byte order chosen per instance, big-endian
 * unless stated, and tallies consumed bytes in bytesRead. Short, int and long reads pull single
 * bytes and assemble them by hand so either order works. Float and double reuse the int and long
 * paths. Single-byte, char and boolean reads pass through to a DataInputStream. skipFully is the
 * way to skip, since mark, reset and skipBytes throw UnsupportedOperationException. totalLength is
 * known only when built from a byte array or from another instance; otherwise it is -1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class EndianDataInput extends InputStream implements DataInput {
    public final DataInputStream dataStream;
    public ByteOrder byteOrder;
    public int bytesRead;
    public byte[] skipBuffer;
    /**
     * Input size in bytes: the array length for the byte[] constructor, inherited from a wrapped
     * EndianDataInput, else -1.
     */
    public int totalLength;

    public EndianDataInput(InputStream inputStream, ByteOrder byteOrder) {
        dataStream = new DataInputStream(inputStream);
        dataStream.mark(0);
        bytesRead = 0;
        this.byteOrder = byteOrder;
        this.totalLength = (inputStream instanceof EndianDataInput) ?
                ((EndianDataInput) inputStream).totalLength : -1;
    }

    @Override
    public final int available() throws IOException {
        return dataStream.available();
    }

    /**
     * Skips exactly length bytes. Whenever skip() returns zero or less, it reads into an 8192-byte
     * scratch buffer instead, and it throws EOFException if the stream ends first. Example: length
     * 10000 with skip() always returning 0 reads 8192 bytes, then 1808.
     */
    public final void skipFully(int length) throws IOException {
        int totalSkipped = 0, skipped, remaining;
        for (skipped = 0; totalSkipped < length; totalSkipped += skipped) {
            remaining = length - totalSkipped;
            skipped = (int)dataStream.skip(remaining);
            if (skipped <= 0) {
                // skip() made no progress, so read the bytes into a scratch buffer instead
                if (skipBuffer == null) {
                    // Allocated on first need and reused by later calls.
                    skipBuffer = new byte[8192];
                }
                skipped = dataStream.read(skipBuffer,
                        0, Math.min(8192, remaining));
                if (skipped == -1) {
                    throw new EOFException("Reached EOF while skipping " +
                            length + " bytes.");
                }
            }
        }
        // Added only after the whole skip succeeds, so an EOFException thrown mid-skip leaves
        // bytesRead unchanged.
        bytesRead += totalSkipped;
    }

    @Override
    public final void mark(int readlimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override
    public final int read() throws IOException {
        bytesRead++;
        return dataStream.read();
    }

    @Override
    public final boolean readBoolean() throws IOException {
        bytesRead++;
        return dataStream.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException {
        bytesRead++;
        int b1 = dataStream.read();

        // A negative value from read() signals end of stream.
        if (b1 < 0) {
            throw new EOFException();
        }

        return (byte)b1;
    }

    @Override
    public final char readChar() throws IOException {
        bytesRead += 2;
        return dataStream.readChar();
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final void readFully(byte[] b) throws IOException {
        bytesRead += b.length;
        dataStream.readFully(b);
    }

    @Override
    public final int readInt() throws IOException {
        bytesRead += 4;
        int b1 = dataStream.read();
        int b2 = dataStream.read();
        int b3 = dataStream.read();
        int b4 = dataStream.read();

        // Each valid byte is 0..255, so a -1 end-of-stream marker in any position makes the OR
        // negative.
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Example: bytes 01 02 03 04 give 0x04030201 here and 0x01020304 in the big-endian
            // branch.
            return (b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0);
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0);
        }
        // Reached only when byteOrder equals neither constant, for example when it is null.
        Checks2.failWithValue(byteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override
    public final String readLine() {
        return null;
    }

    @Override
    public final long readLong() throws IOException {
        bytesRead += 8;
        int b1 = dataStream.read();
        int b2 = dataStream.read();
        int b3 = dataStream.read();
        int b4 = dataStream.read();
        int b5 = dataStream.read();
        int b6 = dataStream.read();
        int b7 = dataStream.read();
        int b8 = dataStream.read();

        if ((b1 | b2 | b3 | b4 | b5 | b6 | b7 | b8) < 0) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Each byte is widened to long before shifting, because an int shifted by 56 would
            // shift by 56 mod 32 = 24 instead.
            return (((long)b8 << 56) +
                    ((long)b7 << 48) +
                    ((long)b6 << 40) +
                    ((long)b5 << 32) +
                    ((long)b4 << 24) +
                    ((long)b3 << 16) +
                    ((long)b2 << 8) +
                    ((long)b1 << 0));
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (((long)b1 << 56) +
                    ((long)b2 << 48) +
                    ((long)b3 << 40) +
                    ((long)b4 << 32) +
                    ((long)b5 << 24) +
                    ((long)b6 << 16) +
                    ((long)b7 << 8) +
                    ((long)b8 << 0));
        }
        Checks2.failWithValue(byteOrder, "Invalid byte order: ");
        return 0L;
    }

    @Override
    public final short readShort() throws IOException {
        bytesRead += 2;
        int b1 = dataStream.read();
        int b2 = dataStream.read();

        if ((b1 | b2) < 0) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // The short cast sign-extends. Example: bytes 00 80 give 0x8000, which is -32768,
            // while FF 7F give 32767.
            return (short)((b2 << 8) + (b1 << 0));
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short)((b1 << 8) + (b2 << 0));
        }
        Checks2.failWithValue(byteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override
    public final String readUTF() throws IOException {
        // Counts the 2-byte length prefix, then recomputes each char's modified UTF-8 width: 1
        // byte for 0x0001-0x007F, 3 above 0x07FF, otherwise 2, which includes NUL. Example: "aé"
        // adds 2 + 1 + 2 = 5.
        bytesRead += 2;
        String s = dataStream.readUTF();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            bytesRead += (c >= 0x0001 && c <= 0x007F) ? 1 : (c > 0x07FF ? 3 : 2);
        }
        return s;
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        bytesRead++;
        return dataStream.readUnsignedByte();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        bytesRead += 2;
        int b1 = dataStream.read();
        int b2 = dataStream.read();

        if ((b1 | b2) < 0) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // No cast here, so the result stays in 0..65535. Example: bytes FF FF give 65535, not
            // -1.
            return (b2 << 8) + (b1 << 0);
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (b1 << 8) + (b2 << 0);
        }
        Checks2.failWithValue(byteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override
    public final int skipBytes(int i) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }

    @Override
    public final void readFully(byte[] b, int off, int len) throws IOException {
        bytesRead += len;
        dataStream.readFully(b, off, len);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int result = dataStream.read(b, off, len);
        // Counts only bytes actually delivered, so -1 at end of stream and a 0-length read add
        // nothing.
        if (result > 0) {
            bytesRead += result;
        }
        return result;
    }

    public EndianDataInput(byte[] data) {
        this(new ByteArrayInputStream(data), ByteOrder.BIG_ENDIAN);
        // Replaces the -1 set by the delegated constructor, because the array's size is known.
        this.totalLength = data.length;
    }

    public EndianDataInput(InputStream inputStream) {
        this(inputStream, ByteOrder.BIG_ENDIAN);
    }
}
