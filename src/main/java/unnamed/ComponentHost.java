/*
 * Declares a host contract for attaching, identifying and removing per-frame data, reporting
 * readiness, accepting a listener and taking numeric settings.
 */
package unnamed;

public interface ComponentHost {
    void attach(Attachment attachment, Checks checks);

    void detach(FrameData frameData);

    long getId(FrameData frameData);

    boolean isReady();

    void register(ComponentListener componentListener);

    void remove(FrameData frameData);

    void setEnabled(boolean z);

    void setFlags(int i);

    void setMode(int i);

    void setRegion(int i, double d, double d2);

    void setSize(int i, int i2);
}
