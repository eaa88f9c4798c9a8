// Stand-in for a request sent through a RequestSender.
package unnamed;

public class OutgoingRequest {
}
