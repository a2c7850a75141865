/*
 * Defers work until get() is called, chosen by kind: kind 0 builds a compact mixer strip renderer
 * over the stored work tag store; any other kind deactivates the stored parameter, clears its
 * started flag and returns null.
 */
package blob.layouts3;

public final class LazyFactory implements blob.util2.Supplier {
    public final int kind;
    public final Object target;

    public LazyFactory(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                blob.shared2.WorkTagStore layoutContext = (blob.shared2.WorkTagStore) this.target;
                return new MixerStripLayout.CompactRenderer(layoutContext);
            default:
                blob.param3.AbstractParameter top = (blob.param3.AbstractParameter) this.target;
                top.deactivate();
                top.started = false;
                return null;
        }
    }
}
