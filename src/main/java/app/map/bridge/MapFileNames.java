package app.map.bridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names of map bundle files: "<city>-v<major>.<minor>[.<patch>].zip".
 */
public final class MapFileNames {

    /** The version part of a bundle name; group 4 holds the patch number when there is one. */
    public static final Pattern VERSION_PATTERN = Pattern.compile("v(\\d+)\\.(\\d+)(\\.(\\d+))?");

    public static boolean hasPatchVersion(String mapName) {
        Matcher matcher = VERSION_PATTERN.matcher(mapName);
        return matcher.find() && matcher.group(4) != null;
    }

    /** The last path segment of the url without its query, or null when it has none. */
    public static String fileNameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.length() == 0 ? null : name;
    }
}
