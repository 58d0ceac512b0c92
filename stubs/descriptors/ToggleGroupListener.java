/* Stand-in for kotlin-reflect's TypeParameterDescriptor as the type eraser reads it (made-up name); the same thing as db.TypeParameterDescriptor. */
package descriptors;

import builtins.TypeEraser;
import types.Variance;

public interface ToggleGroupListener extends db.TypeParameterDescriptor {
    Variance getVariance();

    TypeEraser getBuiltIns();
}
