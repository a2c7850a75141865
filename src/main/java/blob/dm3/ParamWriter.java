/*
 * Sends a slot's current value to the console under the slot's key, through the NetClient taken
 * from the owner in setOwner. The value's type picks the attribute: a String is sent as a string,
 * a Float is truncated to an int and sent as Uint16 for flags 4, Uint32 for flags 3 and Int32
 * otherwise, and an Integer or a Boolean (as 1 or 0) is sent as Uint32. Values of any other type
 * send nothing. setOwner has to run before any registration, because port is read only there.
 */
package blob.dm3;

import blob.connection3.AbstractConnection;
import blob.dispatch2.Registry;
import blob.messages3.Attribute.Int32Attribute;
import blob.messages3.Attribute.StringAttribute;
import blob.messages3.Attribute.Uint16Attribute;
import blob.messages3.Attribute.Uint32Attribute;
import blob.mixsession.MixerBase;
import blob.importing.NetClient;
import blob.binding7.Slot;

public final class ParamWriter extends Registry {

    public NetClient port;

    @Override
    public final <T> void register(Slot<T> slot) {
        // Passes -1, which matches neither 3 nor 4, so a Float sent this way goes out as Int32.
        registerWith(-1, slot);
    }

    @Override
    public final void registerWith(int flags, Slot slot) {
        final String key = slot.getKey();
        // an unbound slot (no key) has no address to send to
        if (key == null) return;
        Object value = slot.get();
        NetClient port = this.port;
        if (value instanceof String) {
            port.requestResource(key, new StringAttribute((String) value));
        } else if (value instanceof Float) {
            // intValue truncates toward zero: 2.9f sends 2 and -2.9f sends -2.
            int val = ((Float) value).intValue();
            if (flags == 4) port.requestResource(key, new Uint16Attribute(new int[]{val}));
            else if (flags == 3) port.requestResource(key, new Uint32Attribute(new int[]{val}));
            else port.requestResource(key, new Int32Attribute(new int[]{val}));
        } else if (value instanceof Integer) {
            int val = (Integer) value;
            port.requestResource(key, new Uint32Attribute(new int[]{val}));
        } else if (value instanceof Boolean) {
            int val = (Boolean) value ? 1 : 0;
            port.requestResource(key, new Uint32Attribute(new int[]{val}));
        }
    }

    @Override
    public final void setOwner(final AbstractConnection<?, ?> owner, final MixerBase<?> descriptor) {
        this.owner = owner;
        // The owner's handler must be a NetClient, or this cast throws.
        port = (NetClient) owner.handler;
    }

}
