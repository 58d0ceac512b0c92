/* Stand-in for kotlin-reflect's FqName (made-up name); it also serves as its own unsafe form. */
package bc;

import java.util.ArrayList;
import java.util.List;

public final class FqName {
    private final String fqName;
    public final FqName unsafeName = this;

    public FqName(String fqName) {
        this.fqName = fqName;
    }

    public String asString() {
        return fqName;
    }

    public FqName toUnsafe() {
        return this;
    }

    public boolean isRoot() {
        return fqName.isEmpty();
    }

    /**
     * Root gives root here, where the library's FqName throws IllegalStateException for the root's
     * parent.
     */
    public FqName parent() {
        int dot = fqName.lastIndexOf('.');
        return new FqName(dot < 0 ? "" : fqName.substring(0, dot));
    }

    public List<Name> pathSegments() {
        List<Name> segments = new ArrayList<>();
        if (!isRoot()) {
            for (String part : fqName.split("\\.")) {
                segments.add(new Name(part));
            }
        }
        return segments;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FqName && ((FqName) other).fqName.equals(fqName);
    }

    @Override
    public int hashCode() {
        return fqName.hashCode();
    }

    @Override
    public String toString() {
        return fqName;
    }
}
