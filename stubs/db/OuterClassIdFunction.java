/* Stand-in for kotlin-reflect's ClassId::getOuterClassId as a function (made-up name). */
package db;

import bc.ClassId;

import kotlin.jvm.functions.Function1;

public final class OuterClassIdFunction implements Function1<Object, Object> {
    public static final OuterClassIdFunction INSTANCE = new OuterClassIdFunction();

    @Override
    public Object invoke(Object classId) {
        return ((ClassId) classId).getOuterClassId();
    }
}
