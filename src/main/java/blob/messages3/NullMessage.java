package blob.messages3;

import blob.bytes.Int24Buffer;

/**
 * Has no encoded form, since encode always returns null.
 */
public final class NullMessage extends Message {
    @Override
    public final Int24Buffer encode() {
        return null;
    }

    public NullMessage() {

    }
}
