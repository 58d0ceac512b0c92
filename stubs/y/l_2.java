/* Stand-in for Glide's Options (obfuscated name); the same class as imaging.DecodeOptions. */
package y;

public class l_2 extends imaging.DecodeOptions {
}
