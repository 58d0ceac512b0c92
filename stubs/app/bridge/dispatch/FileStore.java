/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File access for the ad controller. */
public class FileStore {
    public static void writeFile(String path, String data, boolean utf8) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data.getBytes(utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
        }
    }

    public static StringBuilder readFile(String path, boolean utf8) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return new StringBuilder(new String(bytes, utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void release(Object store) {
    }
}
