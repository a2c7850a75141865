package blob.messages4;

/**
 * Another header-only message: the payload size is 0 and read returns false.
 */
public final class StatusMessage extends Message {
    public StatusMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 0;
    }
}
