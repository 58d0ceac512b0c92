/* Stand-in for gRPC's Decompressor (made-up name). */
package rpc;

public interface Codec {
}
