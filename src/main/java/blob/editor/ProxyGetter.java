/*
 * Supplies a value on demand by kind: kind 0 reads the bound button's output value through an
 * OutputController, and any other kind asks an AbstractParameter to create a signal.
 */
package blob.editor;

import blob.util2.Supplier;
import blob.param3.AbstractParameter;

public final class ProxyGetter implements Supplier {
    public final int kind;
    public final Object source;

    public ProxyGetter(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    // kind 0 reads the output value of the button bound to an OutputController
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Reads device at call time, so the controller must already have bound a button.
                return ((OutputController) this.source).device.outputValue;
            default:
                return ((AbstractParameter) this.source).createSignal();
        }
    }
}
