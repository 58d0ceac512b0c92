/* Stand-in for kotlin-reflect's NotFoundClasses (made-up name). */
package settings;

import java.util.List;

import bc.ClassId;
import db.ClassDescriptor;

public interface SubscriptionSelection {
    ClassDescriptor create(ClassId classId, List typeParametersCount);
}
