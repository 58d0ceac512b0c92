/* Stand-in for OkHttp's Callback under an obfuscated name. */
package td;

import java.io.IOException;

public interface m_2 {
    void onFailure(l_2 call, IOException e);

    void onResponse(l_2 call, l0 response) throws IOException;
}
