/* Stand-in for kotlinx-serialization's class-reference holder (made-up name). */
package app.model;

public final class ModelFactory {
    public static final ModelFactory instance = new ModelFactory();
}
