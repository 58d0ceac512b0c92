/* Stand-in for kotlin-reflect's JvmClassName (made-up name): "a/b/Outer$Inner". */
package jc;

import bc.ClassId;

public final class JvmClassName {
    private final String internalName;

    private JvmClassName(String internalName) {
        this.internalName = internalName;
    }

    public static JvmClassName byClassId(ClassId classId) {
        String packageName = classId.getPackageFqName().asString().replace('.', '/');
        String className = classId.getRelativeClassName().asString().replace('.', '$');
        return new JvmClassName(packageName.isEmpty() ? className : packageName + "/" + className);
    }

    public String getInternalName() {
        return internalName;
    }
}
