/* Stand-in for kotlin-reflect's MemberScope (made-up name). */
package lc;

import bc.Name;
import db.ClassifierDescriptor;
import kb.LookupLocation;

public interface MemberScope {
    ClassifierDescriptor getContributedClassifier(Name name, LookupLocation location);
}
