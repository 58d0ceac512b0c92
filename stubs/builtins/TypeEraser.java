/* Stand-in for kotlin-reflect's KotlinBuiltIns (made-up name). */
package builtins;

import descriptors.ToggleGroupListener;
import sc.KotlinType;

public interface TypeEraser {
    KotlinType nullableAnyType();

    static TypeEraser builtInsOf(ToggleGroupListener descriptor) {
        return descriptor.getBuiltIns();
    }
}
