/* Stand-in for a Firebase component source (made-up name). */
package config;

public interface ConfigSource {
}
