/* Stand-in for kotlin-reflect's star projection (made-up name): out Any? of the parameter's built-ins. */
package types;

import descriptors.ToggleGroupListener;
import javatypes.JavaTypeAttr;

public final class ProjectionFactory {
    public static TypeProjection makeProjection(ToggleGroupListener typeParameter, JavaTypeAttr attr) {
        return new TypeProjection(typeParameter.getBuiltIns().nullableAnyType(), Variance.OUT_VARIANCE);
    }
}
