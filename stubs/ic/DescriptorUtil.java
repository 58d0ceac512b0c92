/* Stand-in for kotlin-reflect's DescriptorUtils (made-up name). */
package ic;

import bc.FqName;
import db.ClassDescriptor;

public final class DescriptorUtil {
    public static FqName getFqNameSafe(ClassDescriptor descriptor) {
        return descriptor.getFqName();
    }
}
