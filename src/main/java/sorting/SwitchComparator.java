package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first: by last-modified time, then by name (the ad log's yyyy-MM-dd names
 * sort by date).
 */
public final class SwitchComparator implements Comparator<File> {
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File first, File second) {
        int byTime = Long.compare(first.lastModified(), second.lastModified());
        return byTime != 0 ? byTime : first.getName().compareTo(second.getName());
    }
}
