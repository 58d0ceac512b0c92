/* Stand-in for a kotlin-stdlib type under an obfuscated name, handed to a Vungle SDK call (type only). */
package ea;

public interface f_2 {
}
