/*
 * Holds a console value as its message and exposes it as serialised bytes. Bytes written through
 * set are parsed, stored, applied and then passed on, while typed values written through assign
 * are stored, applied and announced as changed. Subclasses decide in applyValue how a new value
 * affects the model.
 */
package blob.channellink;

import blob.dispatch2.Registry;
import blob.value.TypedValue;
import blob.pref.ValueHolder;

import com.google.protobuf.InvalidProtocolBufferException;

import serialisation.ConsoleValueOuterClass$ConsoleValue;

public abstract class ConsoleValueHolder extends ValueHolder<byte[]> {
    public ConsoleValueOuterClass$ConsoleValue message;

    public ConsoleValueHolder(String address, Registry registry) {
        // The holder starts out with an empty byte array.
        super(registry, address, new byte[0], null);
    }

    @Override
    public final void set(byte[] newValue, Object oldValue) {
        byte[] bytes = newValue;
        ConsoleValueOuterClass$ConsoleValue parsed;
        try {
            // Unparsable bytes leave message unchanged, and nothing is applied or persisted.
            parsed = ConsoleValueOuterClass$ConsoleValue.parseFrom(bytes);
        } catch (InvalidProtocolBufferException ignored) {
            return;
        }
        // message is set before applyValue so that get() already returns the new message during the
        // apply.
        this.message = parsed;

        applyValue(parsed);
        super.transfer(bytes, oldValue, this);
    }

    @Override
    public final void assign(TypedValue value) {
        Object raw = value.value;
        // A typed value that does not wrap a console value is ignored, so neither the message nor
        // the model changes.
        if (!(raw instanceof ConsoleValueOuterClass$ConsoleValue)) return;

        ConsoleValueOuterClass$ConsoleValue consoleValue = (ConsoleValueOuterClass$ConsoleValue) raw;
        this.message = consoleValue;
        applyValue(consoleValue);
        // Unlike set, nothing is passed on; listeners are only told that the value changed.
        notifyChanged(null);
    }

    @Override
    public final byte[] get() {
        // Serialises the current message on every call, and returns an empty array while the
        // message is null.
        return this.message == null ? new byte[0] : this.message.toByteArray();
    }

    public abstract void applyValue(ConsoleValueOuterClass$ConsoleValue value);
}
