/* Stand-in for kotlin-reflect's default type-mapping configuration (made-up name). */
package ub;

public final class TypeMappingConfig {
    public static final TypeMappingConfig DEFAULT = new TypeMappingConfig();
}
