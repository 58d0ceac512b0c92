/* Stand-in for kotlin-reflect's ClassifierDescriptor (made-up name). */
package db;

public interface ClassifierDescriptor extends DeclarationDescriptor {
}
