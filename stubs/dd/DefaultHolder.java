/* Stand-in for a kotlinx-coroutines internal holder of one value (made-up name). */
package dd;

public class DefaultHolder {
    public Object value;

    public DefaultHolder(Object value) {
        this.value = value;
    }
}
