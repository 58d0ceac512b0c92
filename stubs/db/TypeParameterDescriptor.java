/* Stand-in for kotlin-reflect's TypeParameterDescriptor (made-up name). */
package db;

import java.util.List;

import sc.KotlinType;

public interface TypeParameterDescriptor extends ClassifierDescriptor {
    /** The declared upper bounds; never empty (Any? when none is written). */
    List<KotlinType> getUpperBounds();
}
