/* Stand-in for a library settings type (made-up name). */
package resolve;

public class ResolveSettings {
}
