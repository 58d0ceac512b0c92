/* Stand-in for kotlin-reflect's JavaResolverComponents (made-up name). */
package ob;

public class ResolverComponents {
}
