/* Stand-in for gRPC's Status (made-up name). */
package rpc;

public class CallStatus {
}
