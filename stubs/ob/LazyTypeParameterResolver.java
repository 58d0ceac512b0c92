/* Stand-in for kotlin-reflect's LazyJavaTypeParameterResolver (made-up name). */
package ob;

import db.DeclarationDescriptor;
import sb.TypeParameterOwner;

/**
 * Only stores its arguments; unlike LazyJavaTypeParameterResolver, it resolves no type parameter.
 */
public class LazyTypeParameterResolver implements TypeParameterResolver {
    public final Object context;
    public final DeclarationDescriptor containingDeclaration;
    public final TypeParameterOwner typeParameterOwner;
    public final int typeParametersIndexOffset;

    public LazyTypeParameterResolver(Object context, DeclarationDescriptor containingDeclaration, TypeParameterOwner typeParameterOwner, int typeParametersIndexOffset) {
        this.context = context;
        this.containingDeclaration = containingDeclaration;
        this.typeParameterOwner = typeParameterOwner;
        this.typeParametersIndexOffset = typeParametersIndexOffset;
    }
}
