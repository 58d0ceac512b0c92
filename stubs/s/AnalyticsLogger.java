/* Stand-in for kotlin-reflect's computeInternalName (made-up name): the class's name with '/' for '.'. */
package s;

import db.ClassDescriptor;
import ic.DescriptorUtil;
import ub.TypeMappingConfig;

public final class AnalyticsLogger {
    public static String computeInternalName(ClassDescriptor descriptor, TypeMappingConfig config) {
        return DescriptorUtil.getFqNameSafe(descriptor).asString().replace('.', '/');
    }
}
