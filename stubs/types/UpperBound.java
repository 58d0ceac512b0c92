/* Stand-in for kotlin-reflect's erased upper bound, a KotlinType (made-up name). */
package types;

public interface UpperBound extends sc.KotlinType {
}
