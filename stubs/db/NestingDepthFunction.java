/* Stand-in for kotlin-reflect's function that gives each nesting level a type-parameter count of 0 (made-up name). */
package db;

import kotlin.jvm.functions.Function1;

public final class NestingDepthFunction implements Function1<Object, Object> {
    public static final NestingDepthFunction INSTANCE = new NestingDepthFunction();

    @Override
    public Object invoke(Object classId) {
        return 0;
    }
}
