/*
 * Stores linked GL program binaries as files named by a key hashed from two source strings, and
 * reloads them later so a program need not be linked again. Each file is a 16-byte little-endian
 * header (magic, binary format, payload length, CRC32 of the payload) followed by the payload.
 * loadProgram checks every header field and the GL link status, deleting the file and returning 0
 * on any failure; saveProgram writes through a uniquely named temp file that is then renamed. Both
 * are synchronized on the shared instance, do nothing while cacheDirectory is null, and issue GL
 * calls, so they need a current GL context. trimCache keeps the total under 16 MiB by deleting
 * files in FileAgeOrder(1) order.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

/** Disk cache of linked GL program binaries. */
public final class ShaderCache {
  private static final int FILE_MAGIC = 0x47585042; // "BPXG" in little-endian byte order
  private static final int MAX_BYTES = 16 * 1024 * 1024;

  public static volatile File cacheDirectory;
  public static final ShaderCache instance = new ShaderCache();
  /**
   * Gives each temp file a distinct suffix, so two saves for the same key in this process never
   * write to the same path.
   */
  public static final AtomicLong counter = new AtomicLong();

  /** The cache key: hex SHA-256 of both sources, separated by a zero byte. */
  public static String cacheKey(String inBundle, String splitSource) {
    try {
      MessageDigest d = MessageDigest.getInstance("SHA-256");
      d.update(inBundle.getBytes(StandardCharsets.UTF_8));
      // The zero separator keeps pairs such as ("ab","c") and ("a","bc") from hashing the same
      // bytes.
      d.update((byte) 0);
      d.update(splitSource.getBytes(StandardCharsets.UTF_8));
      byte[] ka = d.digest();
      return toHex(ka);
    } catch (NoSuchAlgorithmException e) {
      throw rethrow(e);
    }
  }

  public static String toHex(byte[] bytes) {
    StringBuilder key = new StringBuilder(bytes.length * 2);
    // Masking with 0xff keeps negative bytes as two hex digits, so -1 becomes "ff" and a 32-byte
    // digest yields 64 characters.
    for (byte b : bytes) key.append(String.format("%02x", b & 0xff));
    return key.toString();
  }

  public static void trimCache(File dir) {
    File[] fs = dir.listFiles();
    if (fs == null) return;
    ArrayList<File> files = new ArrayList<>();
    // Temp files from saves still in progress are left out of both the total and the deletions.
    for (File f : fs) if (f.isFile() && !f.getName().endsWith(".tmp")) files.add(f);
    long total = 0;
    for (File f : files) total += f.length();
    if (total <= MAX_BYTES) return;
    Collections.sort(files, new FileAgeOrder(1));
    for (File f : files) {
      // Stops as soon as the running total fits, so only as many files as needed are removed.
      if (total <= MAX_BYTES) break;
      total -= f.length();
      f.delete();
    }
  }

  public static void discard(File file, int program) {
    if (program != 0) GLES20.glDeleteProgram(program);
    file.delete();
  }

  /** Validated program-binary load; any failure (magic, counts, CRC, GL link rejection) deletes and misses. */
  public synchronized int loadProgram(String key) {
    File dir = cacheDirectory;
    if (dir == null) return 0;
    File file = new File(dir, key);
    if (!file.isFile()) return 0;
    try {
      byte[] all = kotlin.io.FilesKt.readBytes(file);
      ByteBuffer in = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
      // The length test comes first, so a file shorter than the header never reaches the reads of
      // offsets 4 to 15.
      if (all.length < 16 || in.getInt(0) != FILE_MAGIC) { discard(file, 0); return 0; }
      int format = in.getInt(4);
      int length = in.getInt(8);
      int crc = in.getInt(12);
      // The payload must exactly fill the rest of the file, so a 1016-byte file needs a stored
      // length of 1000.
      if (length <= 0 || length != all.length - 16) { discard(file, 0); return 0; }
      CRC32 check = new CRC32();
      check.update(all, 16, length);
      if ((int) check.getValue() != crc) { discard(file, 0); return 0; }
      ByteBuffer blob = ByteBuffer.allocateDirect(length).order(ByteOrder.nativeOrder());
      blob.put(all, 16, length);
      ((Buffer) blob).position(0);
      // Clears errors left by earlier GL calls, at most 16 of them, so the error check after
      // linking reflects only this load.
      for (int h = 0; GLES20.glGetError() != GLES20.GL_NO_ERROR && h < 16; h++) {} // drain, bounded
      int program = GLES20.glCreateProgram();
      GLES30.glProgramBinary(program, format, blob, length);
      int[] linked = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
      // Any pending GL error counts as a failed link.
      while (GLES20.glGetError() != GLES20.GL_NO_ERROR) linked[0] = 0;
      if (linked[0] == 0) {
        discard(file, program);
        return 0;
      }
      // Refreshing the timestamp changes this file's position when trimCache sorts files by age.
      file.setLastModified(System.currentTimeMillis()); // mark as recently used
      return program;
    } catch (Throwable t) {
      // A read failure or any other exception also removes the file, so a bad entry is not tried
      // again.
      discard(file, 0);
      return 0;
    }
  }

  /** Persists a freshly-linked program's binary. Any failure is ignored. */
  public synchronized void saveProgram(int program, String key) {
    File dir = cacheDirectory;
    if (dir == null) return;
    try {
      for (int h = 0; GLES20.glGetError() != GLES20.GL_NO_ERROR && h < 16; h++) {}
      int[] length = new int[1];
      GLES20.glGetProgramiv(program, GLES30.GL_PROGRAM_BINARY_LENGTH, length, 0);
      // A zero length means the driver reports no binary for this program, and nothing is written.
      if (length[0] <= 0) return;
      ByteBuffer blob = ByteBuffer.allocateDirect(length[0]).order(ByteOrder.nativeOrder());
      int[] written = new int[1];
      int[] format = new int[1];
      GLES30.glGetProgramBinary(program, length[0], written, 0, format, 0, blob);
      if (GLES20.glGetError() != GLES20.GL_NO_ERROR || written[0] <= 0) return;
      byte[] out = new byte[16 + written[0]];
      ((Buffer) blob).position(0);
      blob.get(out, 16, written[0]);
      CRC32 crc = new CRC32();
      crc.update(out, 16, written[0]);
      // The header fields match what loadProgram validates: magic, binary format, bytes written
      // and the CRC of the payload.
      ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN)
          .putInt(0, FILE_MAGIC).putInt(4, format[0]).putInt(8, written[0]).putInt(12, (int) crc.getValue());
      // Write to a temp file, then rename it into place.
      File temp = new File(dir, key + "." + counter.incrementAndGet() + ".tmp");
      try {
        kotlin.io.FilesKt.writeBytes(temp, out);
        // If the rename fails, the temp copy is removed and no cache entry exists for this key.
        if (!temp.renameTo(new File(dir, key))) temp.delete();
      } finally {
        // This also runs when writeBytes throws, so no .tmp file outlives the call.
        if (temp.exists()) temp.delete();
      }
    } catch (Throwable t) {
      t.getMessage();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
