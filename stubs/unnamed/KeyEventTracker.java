// Stands in for the embedding's key-event responder (renamed copy): keeps the last synthesized key record.
package unnamed;

public final class KeyEventTracker {
    public boolean lastDown;
    public long lastId;
    public Long lastTime;
    public long lastEventTime;

    public void record(boolean down, long id, Long time, long eventTime) {
        lastDown = down;
        lastId = id;
        lastTime = time;
        lastEventTime = eventTime;
    }
}
