/*
 * Abstract base whose subclasses supply a label and a key string.
 */
package blob.descriptor;

public abstract class Descriptor {
    public abstract String getLabel();
    public abstract String getKey();

    public @interface Tag {
    }
}
