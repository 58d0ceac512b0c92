/* Stand-in for kotlin-reflect's JavaTypeParameterListOwner (made-up name). */
package sb;

public interface TypeParameterOwner {
}
