/* Stand-in for a library reader callback (obfuscated name). */
package z8;

import java.io.IOException;

public interface m0_2 {
    int d(g4_2 buffer, int count, Object target, int value) throws IOException;
}
