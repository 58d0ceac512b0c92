/* Stand-in for kotlin-reflect's TypeParameterUpperBoundEraser (made-up name). */
package types;

public class TypeParameterEraser {
}
