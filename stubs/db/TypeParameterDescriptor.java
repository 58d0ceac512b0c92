/* Stand-in for kotlin-reflect's TypeParameterDescriptor (made-up name). */
package db;

public interface TypeParameterDescriptor extends ClassifierDescriptor {
}
