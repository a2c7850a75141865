package blob.params;

/**
 * Ids of a buffer object's six operations. As the console's gate node (createExtendedNode, read as
 * a ChannelCodeSet) they stand for the six message codes in declaration order.
 */
public abstract class BufferIdMap extends ChannelCodeSet {
    public abstract int readId();
    public abstract int writeId();
    public abstract int sizeId();
    public abstract int flushId();
    public abstract int openId();
    public abstract int closeId();

    @Override
    public final int getSubscribeCode() {
        return readId();
    }

    @Override
    public final int getUnsubscribeCode() {
        return writeId();
    }

    @Override
    public final int getDataCode() {
        return sizeId();
    }

    @Override
    public final int getStatusCode() {
        return flushId();
    }

    @Override
    public final int getRequestCode() {
        return openId();
    }

    @Override
    public final int getResponseCode() {
        return closeId();
    }
}
