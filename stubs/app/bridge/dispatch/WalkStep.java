/* Stand-in for two library classes under one made-up name: the PDF viewer's FileSource (WalkStep(file, kind)), and an ad SDK's JSON array (WalkStep(kind): array, addObject, addInt). */
package app.bridge.dispatch;

import java.io.File;

import org.json.JSONArray;

import com.github.barteksc.pdfviewer.source.FileSource;

public class WalkStep extends FileSource {
    public final int kind;
    public JSONArray array = new JSONArray();

    public WalkStep(File file, int kind) {
        super(file);
        this.kind = kind;
    }

    public WalkStep(int kind) {
        super(null);
        this.kind = kind;
    }

    public void addObject(Object value) {
        array.put(value);
    }

    public void addInt(int value) {
        array.put(value);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
