/* Stand-in for kotlin-reflect's TypeParameterResolver (made-up name). */
package ob;

public interface TypeParameterResolver {
}
