// Stands in for datatransport CctTransportBackend.HttpResponse (renamed copy).
package unnamed;

import java.net.URL;

public final class SendResult {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public SendResult(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
