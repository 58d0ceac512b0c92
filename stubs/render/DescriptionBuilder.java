/* Stand-in for Guava's MoreObjects.ToStringHelper (made-up name): "Name{a=1, b}" */
package render;

import dispatch.ValueEntry;

public class DescriptionBuilder {
    private final String className;
    private final ValueEntry head = new ValueEntry();
    public Object tail = head;

    public DescriptionBuilder(String className) {
        this.className = className;
    }

    public DescriptionBuilder add(Object value, String name) {
        ValueEntry entry = new ValueEntry();
        ((ValueEntry) tail).next = entry;
        tail = entry;
        entry.value = value;
        entry.name = name;
        return this;
    }

    public DescriptionBuilder addLong(long value, String name) {
        return add(String.valueOf(value), name);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(className).append('{');
        String separator = "";
        for (ValueEntry entry = head.next; entry != null; entry = entry.next) {
            builder.append(separator);
            separator = ", ";
            if (entry.name != null) {
                builder.append(entry.name).append('=');
            }
            // Values are appended as they are in this stub, so an array prints as its type and
            // hash code; Guava's helper prints an array's contents using Arrays.deepToString.
            builder.append(entry.value);
        }
        return builder.append('}').toString();
    }
}
