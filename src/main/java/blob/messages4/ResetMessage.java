/*
 * A message with an empty payload, so it consists of the 6-byte header alone.
 */
package blob.messages4;

public final class ResetMessage extends Message {
    public ResetMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 0;
    }
}
