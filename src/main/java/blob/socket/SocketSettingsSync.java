/*
 * Sends each registered setting to the socket as a one-key JSON message. setOwner must run first,
 * since it takes the SocketClient from the connection's handler.
 */
package blob.socket;

import blob.connection3.AbstractConnection;
import blob.devson.DevsonObject;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public final class SocketSettingsSync extends Registry {

    public SocketClient socket;

    @Override
    public final void setOwner(AbstractConnection<?, ?> source,
            MixerBase<?> handler) {
        owner = source;
        // The handler must be a SocketClient, or this cast throws.
        socket = (SocketClient) source.handler;
    }

    @Override
    public final <T> void register(Slot<T> param) {
        T value = param.get();
        // A null value sends nothing.
        if (null == value)
            return;

        String key = param.getKey();
        DevsonObject message = new DevsonObject();
        if (value instanceof String) {
            message.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans go out as integers: true as 1, false as 0.
            message.putInt((Boolean)value ? 1 : 0, key);
        } else if (value instanceof Float) {
            message.putFloat((Float) value, key);
        } else if (value instanceof Integer) {
            message.putInt((Integer) value, key);
        } else if (value instanceof DevsonObject) {
            message.putObject((DevsonObject) value, key);
        }

        // The message is serialized with the socket's own parser and framed by sendMessage.
        socket.sendMessage(socket.parser.writeToString(message));
    }
}
