/*
 * Compares sizes by pixel area when kind is 0, and otherwise compares options by their id.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by area (kind 0) or options by id (any other kind).
 */
public final class SizeOrOptionComparator implements Comparator {

  public final int kind;

  public SizeOrOptionComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object first, Object second) {
    switch (kind) {
      case 0:
        Size size = (Size) first;
        Size size2 = (Size) second;
        // Areas are multiplied as long so that large sizes do not overflow int. For example,
        // 1920x1080 against 1280x720 gives 2073600 - 921600 > 0, which is 1.
        long area = (long) size.getWidth() * size.getHeight();
        long area2 = (long) size2.getWidth() * size2.getHeight();
        return Long.signum(area - area2);
      default:
        Option option1 = (Option) first;
        Option option2 = (Option) second;
        // Any non-zero kind uses this branch.
        return option1.id.compareTo(option2.id);
    }
  }
}
