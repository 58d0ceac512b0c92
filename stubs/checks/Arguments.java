/* Stand-in for Guava's argument checks as used by gRPC (made-up name). */
package checks;

public final class Arguments {
    public static int requireNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
