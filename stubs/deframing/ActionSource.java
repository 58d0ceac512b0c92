/* Stand-in for gRPC's Deframer (made-up name). */
package deframing;

public interface ActionSource {
    void onStart();

    void onProgress(int count);

    void setSampleSize(int maxSize);

    void onEvent(rpc.Codec codec);

    void requestAction(ReadableChunk chunk);

    void close();
}
