/* Stand-in for kotlin-reflect's ClassDescriptor (made-up name). */
package db;

import bc.FqName;
import lc.ClassMemberScope;

public interface ClassDescriptor extends ClassifierDescriptor {
    FqName getFqName();

    boolean isInline();

    ClassMemberScope getInnerClassesScope();
}
