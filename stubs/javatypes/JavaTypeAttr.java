/* Stand-in for kotlin-reflect's JavaTypeAttributes (made-up name): a flexibility mode, unset until withMode. */
package javatypes;

public class JavaTypeAttr implements types.CoroutineLauncher {
    public final boolean modeSet;
    public final int mode;

    public JavaTypeAttr(boolean modeSet, int mode) {
        this.modeSet = modeSet;
        this.mode = mode;
    }

    public JavaTypeAttr withMode(int mode) {
        return new JavaTypeAttr(true, mode);
    }
}
