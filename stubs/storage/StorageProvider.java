/* Stand-in for a library storage type (made-up name). */
package storage;

public class StorageProvider {
}
