/* Stand-in for one entry of Guava's toString helper (made-up name). */
package dispatch;

public class ValueEntry {
    public String name;
    public Object value;
    public ValueEntry next;
}
