// Stands in for datatransport CctTransportBackend (renamed copy): the read timeout and the JSON encoder.
package unnamed;

public class UploadBackend {
    public int readTimeoutMillis = 40000;
    public DataEncoder encoder;
}
