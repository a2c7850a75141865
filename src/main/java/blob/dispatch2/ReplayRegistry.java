/*
 * Registry whose encode turns a holder's key into bytes with the OSC message builder, and whose
 * resolve sets the named slot's value directly, without catching failures, and returns null when
 * no slot matches.
 */
package blob.dispatch2;

import blob.value.TypedValue;
import blob.pref.ValueHolder;
import blob.osc2.OscMessageBuilder;
import blob.binding7.Slot;

public final class ReplayRegistry extends Registry {

    @Override
    public final byte[] encode(ValueHolder holder) {
        return OscMessageBuilder.encodeString(holder.getKey());
    }

    @Override
    public final Slot<?> resolve(TypedValue value) {
        Slot slot = (Slot) registry.get(value.name);
        if (slot != null) {
            slot.set(value.value, null);
        }
        return slot;
    }
}
