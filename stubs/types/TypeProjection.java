/* Stand-in for kotlin-reflect's TypeProjectionImpl (made-up name). */
package types;

import sc.KotlinType;

public class TypeProjection {
    public final KotlinType type;
    public final Variance projectionKind;

    /**
     * Takes the type before the variance, the reverse of kotlin-reflect's TypeProjectionImpl
     * constructor.
     */
    public TypeProjection(KotlinType type, Variance projectionKind) {
        this.type = type;
        this.projectionKind = projectionKind;
    }
}
