/* Stand-in for kotlin-reflect's lazy default-type-qualifier computations of a resolver context (made-up name); this stand-in computes none. */
package xa;

import kotlin.jvm.functions.Function0;

public class RouteClickListener implements Function0<Object> {
    public final int kind;
    public final Object context;
    public final Object argument;

    public RouteClickListener(int kind, Object context, Object argument) {
        this.kind = kind;
        this.context = context;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        return null;
    }
}
