/* Stand-in for Glide's ResourceTranscoder (obfuscated name). */
package k0;

import a0.j0_2;
import y.l_2;

public interface a_2 {
    j0_2 f(j0_2 resource, l_2 options);
}
