/* Stand-in for Glide's Resource (obfuscated name); the same interface as engine.Resource. */
package a0;

public interface j0_2 extends engine.Resource {
}
