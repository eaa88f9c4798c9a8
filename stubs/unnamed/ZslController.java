// Stands in for CameraX ZslControlImpl (renamed copy): keeps the newest images in a small ring.
package unnamed;

import java.util.ArrayDeque;

public class ZslController {
    public final ImageRing imageBuffer = new ImageRing(3);

    public static final class ImageRing {
        public final int capacity;
        public final ArrayDeque images = new ArrayDeque();

        public ImageRing(int capacity) {
            this.capacity = capacity;
        }

        /** The oldest image is closed when the ring is full. */
        public synchronized void enqueue(ImageSource image) {
            if (images.size() >= capacity) {
                ((ImageSource) images.removeFirst()).close();
            }
            images.addLast(image);
        }
    }
}
