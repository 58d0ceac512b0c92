/* Stand-in for Guava's future callback (made-up name). */
package futures;

public interface ResultCallback {
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
