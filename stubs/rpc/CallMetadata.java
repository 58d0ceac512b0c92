/* Stand-in for gRPC's Metadata (made-up name). */
package rpc;

public class CallMetadata {
}
