// Stands in for datatransport BatchedLogRequest (renamed copy).
package unnamed;

public class UploadPayload {
}
