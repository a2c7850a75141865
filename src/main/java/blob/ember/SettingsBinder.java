/*
 * Registry that writes each registered slot's current value, under its key, to the MeterClient of
 * the connection given to setOwner.
 */
package blob.ember;

import blob.connection3.AbstractConnection;
import blob.console6.MeterClient;
import blob.devson.DevsonException;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public final class SettingsBinder extends Registry {

    @Override
    public final <T> void register(Slot<T> slot) {
        try {
            String key = slot.getKey();
            // setOwner must run first, or target is null. A DevsonException skips this slot
            // without any report.
            target.setParameter(slot.get(), key);
        } catch (DevsonException ignored) {}
    }

    @Override
    public final void setOwner(AbstractConnection<?, ?> connection, MixerBase<?> config) {
        owner = connection;
        target = (MeterClient) connection.handler;
    }

    public MeterClient target;
}
