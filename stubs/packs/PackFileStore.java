/* Stand-in for Play Asset Delivery's on-disk pack storage (made-up name): packs/NAME/VERSION/... */
package packs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import play.PlayLogger;

public abstract class PackFileStore {
    public static final PlayLogger logger = new PlayLogger("AssetPackStorage");

    public VersionProvider versionProvider;

    public abstract File packsRoot();

    public abstract String packPath(String packName);

    public List<File> packDirectories() {
        List<File> dirs = new ArrayList<>();
        File[] files = packsRoot().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file);
                }
            }
        }
        return dirs;
    }

    /** The highest numbered entry in dir (only directories when dirsOnly), or -1. */
    public static long latestVersion(File dir, boolean dirsOnly) {
        long latest = -1;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (dirsOnly && !file.isDirectory()) {
                    continue;
                }
                try {
                    latest = Math.max(latest, Long.parseLong(file.getName()));
                } catch (NumberFormatException e) {
                    // not a version entry
                }
            }
        }
        return latest;
    }

    /** Deletes every numbered entry of dir older than the latest. */
    public static void pruneDirectory(File dir) {
        long latest = latestVersion(dir, false);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().equals(String.valueOf(latest)) && file.getName().matches("\\d+")) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The app's version code. */
    public interface VersionProvider {
        long versionCode();
    }
}
