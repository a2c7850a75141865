/*
 * Holds an integer setting built on ScopedNumericValue with the int converter, and can register
 * itself with a sink when it changes. setValue stores the number and calls notifyChanged. It
 * registers on channel 1 only when a pbv argument is given and a key is set.
 */
package blob.property;

import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.dispatch2.Sink;
import blob.pref.ScopedNumericValue;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;

public final class NumberProperty
        extends ScopedNumericValue {
    public final int channelId;

    public NumberProperty(Registry ip, String parent, Integer def, Parameter2 pr) {
        super(ip, parent, def, ConverterRegistry.intConverter, null);
        // This constructor passes no HasLabel to the base and sets scope from the Parameter2
        // afterwards.
        this.scope = pr;
        this.channelId = 1;
    }

    public NumberProperty(Registry ip, String parent, Integer def, HasLabel mut) {
        super(ip, parent, def, ConverterRegistry.intConverter, mut);
        this.channelId = 1;
    }

    public final void setValue(Number src, Object pbv) {
        this.value = src;
        notifyChanged(pbv);
        if ((pbv != null) && (this.key != null)) {
            Sink ch = this.sink;
            if (ch != null) {
                ch.registerWith(this.channelId, this);
            }
        }
    }
}
