/* Stand-in for kotlinx-serialization-json's CharMappings (made-up name): the char-to-token table for chars below 126. */
package rd;

public final class CharMappings {
    public static final byte[] table = new byte[126];

    static {
        for (int i = 0; i <= 0x20; i++) {
            table[i] = 127;
        }
        table['\t'] = 3;
        table['\n'] = 3;
        table['\r'] = 3;
        table[' '] = 3;
        table[','] = 4;
        table[':'] = 5;
        table['{'] = 6;
        table['}'] = 7;
        table['['] = 8;
        table[']'] = 9;
        table['"'] = 1;
        table['\\'] = 2;
    }
}
