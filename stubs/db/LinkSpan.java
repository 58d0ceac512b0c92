/* Stand-in for kotlin-reflect's PackageViewDescriptor (made-up name). */
package db;

public interface LinkSpan {
}
