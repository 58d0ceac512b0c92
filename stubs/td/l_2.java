/* Stand-in for OkHttp's Call under an obfuscated name. */
package td;

public interface l_2 {
    /** enqueue(Callback) */
    void e(m_2 callback);
}
