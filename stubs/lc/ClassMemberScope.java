/* Stand-in for kotlin-reflect's member scope of a class (made-up name). */
package lc;

public interface ClassMemberScope extends MemberScope {
}
