/* Stand-in for kotlin-reflect's KotlinType (made-up name). */
package sc;

import java.util.List;

import db.ClassifierDescriptor;

public interface KotlinType {
    Constructor getConstructor();

    /** kotlin-reflect's TypeConstructor. */
    interface Constructor {
        ClassifierDescriptor getDeclarationDescriptor();

        List getParameters();
    }
}
