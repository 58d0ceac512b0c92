/* Stand-in for kotlin-reflect's inline-class checks (made-up name). */
package ec;

import db.ClassDescriptor;
import db.ClassifierDescriptor;

public final class InlineClassUtil {
    public static boolean isInlineClass(ClassifierDescriptor descriptor) {
        return descriptor instanceof ClassDescriptor && ((ClassDescriptor) descriptor).isInline();
    }
}
