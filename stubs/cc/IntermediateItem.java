/* Stand-in for protobuf-lite's extension descriptor (made-up name). */
package cc;

public class IntermediateItem {
    public boolean isRepeated;
}
