/*
 * Value object that carries a list of log requests as an upload payload. Equality and hash depend
 * only on the list's contents, so two instances built from equal lists compare equal.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Holds a list of log requests.
 */
public final class BatchedLogRequest extends UploadPayload {
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList logRequests) {
        this.logRequests = logRequests;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BatchedLogRequest) {
            return logRequests.equals(((BatchedLogRequest) o).logRequests);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The list hash is the only input. An empty ArrayList hashes to 1, which gives 1 ^ 1000003
        // = 1000002.
        return logRequests.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "BatchedLogRequest{logRequests=" + logRequests + "}";
    }
}
