/* Stand-in for kotlin-reflect's NoLookupLocation (made-up name). */
package kb;

public enum LookupLocation {
    FROM_DESERIALIZATION
}
