package bundle;

/**
 * Compares map bundle versions such as "1.2" or "1.2.3" part by part, numerically.
 */
public final class VersionComparator {

    /** True when version is newer than other; any version is newer than none. */
    public static boolean isNewer(String version, String other) {
        if (version == null) {
            return false;
        }
        if (other == null) {
            return true;
        }
        return compare(version, other) > 0;
    }

    public static int compare(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
