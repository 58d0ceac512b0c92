/* Stand-in for kotlin-reflect's classifier descriptor (made-up name). */
package descriptors;

public interface Classifier {
}
