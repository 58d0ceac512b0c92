/* Stand-in for Firebase encoders' ObjectEncoder (made-up name). */
package encoding;

public interface ObjectEncoder extends Encoder {
}
