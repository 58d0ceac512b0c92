/* Stand-in for gRPC's ObjectPool / SharedResourceHolder.Resource (obfuscated name): create and close a shared object. */
package app.trace;

public interface q1_2 {
    Object b();

    void c(Object instance);
}
