/* Stand-in for Glide's Resource (made-up name). */
package engine;

public interface Resource {
    Object get();

    void recycle();
}
