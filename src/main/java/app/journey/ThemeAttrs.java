/*
 * Holds a shared public static array of three integer values.
 */
package app.journey;

public abstract class ThemeAttrs {
    public static final int[] themeAttrs = {2130968820, 2130968972, 2130970032};
}
