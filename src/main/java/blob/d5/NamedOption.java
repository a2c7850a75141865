/*
 * Option with an extra label, whose single int argument serves as both its code and its order.
 */
package blob.d5;

public final class NamedOption extends Option {
    public final String label;

    public NamedOption(String str, int i, String label) {
        super(str, i, i);
        this.label = label;
    }
}
