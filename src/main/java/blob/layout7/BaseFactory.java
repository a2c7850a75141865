/*
 * Builds the default TextLayout; DerivedFactory overrides create to return an ExtendedTextLayout
 * instead.
 */
package blob.layout7;

public class BaseFactory {
    public TextLayout create() {
        return new TextLayout();
    }
}
