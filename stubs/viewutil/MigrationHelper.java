/* Stand-in for Material's window-insets listener of a bottom sheet (made-up name). */
package viewutil;

public class MigrationHelper {
}
