/*
 * Splits an incoming byte array into 9-byte records and sets each handler slot to its record, in
 * array order, with a null value.
 */
package blob.effects22;

import blob.bytes.ReadWriteBuffer;
import blob.pincode.ByteStream;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ByteDispatcher implements Callback<byte[]> {

    public final Slot<byte[]>[] handlers;

    public ByteDispatcher(Slot[] handlers) {
        this.handlers = handlers;
    }

    // Skips one leading byte, then hands each handler the next 9-byte record.
    @Override
    public void onValueChanged(byte[] data, Object value) {
        // Shorter arrays are dropped; handler i receives bytes 1+9i through 9+9i.
        if (data.length >= 10) {
            ReadWriteBuffer buf = new ByteStream(data);
            buf.readByte();
            int index = 0;
            while (index < handlers.length) {
                byte[] entry = buf.readBytes(9);
                handlers[index].set(entry, null);
                index++;
            }
        }
    }
}
