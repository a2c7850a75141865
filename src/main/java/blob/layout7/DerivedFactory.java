/*
 * Final factory that returns an ExtendedTextLayout, which changes only how id 23 renders.
 */
package blob.layout7;

public final class DerivedFactory extends BaseFactory {
    @Override
    public final TextLayout create() {
        ExtendedTextLayout layout = new ExtendedTextLayout();
        layout.high = 4;
        return layout;
    }
}
