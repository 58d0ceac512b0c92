/* Stand-in for Glide's BytesResource (obfuscated name). */
package h0;

public class z_2 implements a0.j0_2 {
    private final byte[] bytes;

    public z_2(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.bytes = bytes;
    }

    @Override
    public Object get() {
        return bytes;
    }

    @Override
    public void recycle() {
    }
}
