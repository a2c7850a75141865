package blob.digico;

import blob.binding7.Slot;
import blob.osc2.OscMessageBuilder;
import blob.dispatch2.Registry;

/**
 * Sends a slot's value to the console as one OSC float under the slot's key.
 */
public final class ParameterWriter extends Registry {

    @Override
    public final <T> void register(Slot<T> slot) {
        Object value = slot.get();
        float floatValue;
        // true becomes 1.0 and false becomes 0.0. Integers are widened to float, and any other
        // type is silently not sent.
        if (value instanceof Boolean)
            floatValue = (Boolean) value ? 1.0f : 0.0f;
        else if (value instanceof Integer)
            floatValue = (int) value;
        else if (value instanceof Float)
            floatValue = (float) value;
        else
            return;

        owner.handlePacket(OscMessageBuilder.encodeFloat(floatValue, slot.getKey()));
    }

    /**
     * A slot whose address stands in no file (its key getter gave null, README) stays unbound, so
     * the sync does not wait for a reply to it.
     */
    @Override
    public final void put(Slot<?> slot) {
        if (slot.getKey() != null) {
            super.put(slot);
        }
    }

}
