/*
 * Holds a boolean setting whose wire key is built by a ValueCodec from the numeric form of the
 * value. Incoming messages arrive through assign, which decodes a ChannelLimits into true or
 * false. set stores the value and notifies listeners, and it registers this holder with the owning
 * Registry only when an origin is given.
 */
package blob.param2;

import blob.limits.ChannelLimits;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.util2.StringUtils;
import blob.value.TypedValue;

import java.text.DateFormat;

public final class BooleanParam extends ValueHolder<Boolean> {

    public final ValueCodec format;

    public final Registry owner;

    public BooleanParam(@ValueCodec.ModeTag int modeTag, final String key, final Registry owner) {
        super(owner, key, Boolean.FALSE, ConverterRegistry.booleanConverter);
        int mode = modeTag;
        // Mode 4 counts the slashes in the key. None gives mode 0, one gives 1, two keep 4, and
        // more fall back to 0; for example "a/b" becomes mode 1.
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
        format = new ValueCodec(key, mode);
        this.owner = owner;
    }

    @Override
    public final void assign(final TypedValue message) {
        final ChannelLimits channelLimits = (ChannelLimits) message.children[0];
        set(this.format.readValue(channelLimits) != 0, null);
    }

    @Override
    public final String getKey() {
        // true formats as 1 and false as 0; for example key "ch" in mode 0 with true gives
        // "ch/1/0/0".
        return this.format.formatValue(this.value ? 1 : 0);
    }

    @Override
    public final void set(final Boolean b, final Object o) {
        this.value = b;
        notifyChanged(o);
        if (o == null) {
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
