/* Stand-in for kotlin-reflect's TypeAttr (made-up name). */
package types;

public interface CoroutineLauncher {
}
