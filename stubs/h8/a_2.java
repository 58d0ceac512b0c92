/* Stand-in for the edit-operation kinds of a fuzzy string matcher (obfuscated name); readers switch on the ordinal. */
package h8;

public enum a_2 {
    DELETE,
    KEEP,
    INSERT,
    REPLACE
}
