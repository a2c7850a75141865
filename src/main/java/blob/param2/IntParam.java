/*
 * Holds an Integer setting whose wire key is its value formatted by a ValueCodec. assign decodes a
 * ChannelLimits into the value through set with a null origin, so listeners hear it but the
 * Registry is not told. set with an origin also registers this holder when a key and an owner are
 * present.
 */
package blob.param2;

import blob.limits.ChannelLimits;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.pref.NumericValue;
import blob.param4.Parameter2;
import blob.util2.StringUtils;
import blob.value.TypedValue;

import java.text.DateFormat;

public final class IntParam extends NumericValue<Integer> {

    public final ValueCodec codec;

    public final Registry owner;

    public IntParam(
            final Registry owner,
            final String key,
            final int defaultValue,
            @ValueCodec.ModeTag final int modeTag,
            final Parameter2 parameter
    ) {
        super(owner, key, defaultValue, ConverterRegistry.intConverter, parameter);
        int mode = modeTag;
        // Mode 4 picks the real mode from the slash count. "a/b" has one slash and becomes mode 1,
        // so value 7 formats as "a/b/7/0"; two slashes keep 4, and other counts give 0.
        if (modeTag == 4) {
            // derive the encoding mode from the number of path separators in the key
            final DateFormat dateFormat = StringUtils.dateFormat;
            int slashCount = 0;
            mode = 0;
            for (int j = 0; j < key.length(); ++j) {
                if (key.charAt(j) == '/') {
                    ++slashCount;
                }
            }
            if (slashCount == 1) {
                mode = 1;
            }
            if (slashCount == 2) {
                mode = 4;
            }
        }
        this.codec = new ValueCodec(key, mode);
        this.owner = owner;
    }

    @Override
    public final void assign(final TypedValue u) {
        final int n = this.codec
                .readValue((ChannelLimits) u.children[0]);
        this.set(n, null);
    }

    @Override
    public final String getKey() {
        final int intValue = (int) this.value;
        return this.codec.formatValue(intValue);
    }

    @Override
    public final void set(final Integer value, final Object o) {
        this.value = value;
        notifyChanged(o);
        if (o == null) {
            return;
        }
        // Without a key there is nothing to register under.
        if (key == null) {
            return;
        }
        if (owner != null) {
            owner.register(this);
        }
    }
}
