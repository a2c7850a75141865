/*
 * Holds a float setting that a ValueCodec keys on the wire from its value truncated to int.
 */
package blob.param2;

import blob.limits.ChannelLimits;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.pref.NumericValue;
import blob.param4.Parameter2;
import blob.value.TypedValue;

public final class FloatParam extends NumericValue {

    public final ValueCodec codec;

    public final Registry owner;

    public FloatParam(
            final Registry owner,
            final String key,
            final float initialValue,
            final Parameter2 parameter,
            @ValueCodec.ModeTag final int modeTag
    ) {
        super(owner, key, initialValue, ConverterRegistry.objectConverter, parameter);
        int mode = modeTag;
        // Mode 4 stays 4 when the key contains a slash and becomes mode 2 when it has none.
        if (modeTag == 4) {
            mode = (key.contains("/") ? 4 : 2);
        }
        this.codec = new ValueCodec(key, mode);
        this.owner = owner;
    }

    @Override
    public final void assign(final TypedValue u) {
        // Decodes straight into value and notifies with a null origin without calling set, so
        // message values never reach the Registry.
        final int n = this.codec.readValue((ChannelLimits) u.children[0]);
        this.value = (float) n;
        this.notifyChanged(null);
    }

    @Override
    public final String getKey() {
        // Casting to int drops the fraction, so 3.7 and 3.2 both format as 3.
        final int intValue = (int) (float) this.value;
        return this.codec.formatValue(intValue);
    }

    @Override
    public final void set(final Object o, final Object o2) {
        this.value = (Float) o;
        notifyChanged(o2);
        if (o2 == null) {
            return;
        }
        if (key == null) {
            return;
        }
        if (owner != null) {
            owner.register(this);
        }
    }
}
