/* Stand-in for kotlin-reflect's set of Kotlin's hard keywords (made-up name). */
package dc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class WalkEndViewHolder {
    public static final Set<String> keywords = new HashSet<>(Arrays.asList(
            "as", "break", "class", "continue", "do", "else", "false", "for", "fun", "if", "in", "interface", "is",
            "null", "object", "package", "return", "super", "this", "throw", "true", "try", "typealias", "typeof",
            "val", "var", "when", "while"));
}
