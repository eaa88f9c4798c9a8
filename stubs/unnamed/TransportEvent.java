// Stand-in for datatransport's EventInternal (renamed copy): one event as TransportEventBuilder builds it.
package unnamed;

import java.util.HashMap;

/**
 * Takes nulls; EventInternal's builder rejects a missing name, payload, times or metadata.
 */
public final class TransportEvent {
    public final String transportName;
    public final Integer code;
    public final PayloadData encodedPayload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    public final HashMap autoMetadata;

    public TransportEvent(String transportName, Integer code, PayloadData encodedPayload, Long eventMillis,
            Long uptimeMillis, HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
