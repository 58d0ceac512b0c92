/* Stand-in for kotlin-reflect's JavaToKotlinClassMap (made-up name); this stand-in maps no class, so callers compute the name themselves. */
package cb;

import bc.ClassId;
import bc.FqName;

public final class ClassMapping {
    public static ClassId mapKotlinToJava(FqName kotlinFqName) {
        return null;
    }
}
