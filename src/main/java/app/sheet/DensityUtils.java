package app.sheet;

/**
 * A sheet owner told when its sheet hides.
 */
public interface DensityUtils {
    int DEFAULT = 0;

    void onSheetHidden();
}
