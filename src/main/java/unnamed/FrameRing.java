/*
 * Ring of the last 12 warped face crops pushed by FaceLandmarker2.alignAndPush; head is the slot
 * the next push overwrites and sequence the number of the last push. Writers and readers lock on
 * the ring itself.
 */
package unnamed;

public final class FrameRing {
    public final WarpSlot[] slots;
    public int head;
    public long sequence;

    public FrameRing() {
        slots = new WarpSlot[12];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new WarpSlot();
        }
    }
}
