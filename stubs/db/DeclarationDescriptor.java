/* Stand-in for kotlin-reflect's DeclarationDescriptor (made-up name). */
package db;

public interface DeclarationDescriptor {
}
