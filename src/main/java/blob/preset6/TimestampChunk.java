/*
 * Builds an 8-byte mode-0 message: current time in whole seconds, then the default time zone's UTC
 * offset in whole hours.
 */
package blob.preset6;

import blob.buffer.ByteStream;
import blob.messages4.Message;

import java.util.TimeZone;

public final class TimestampChunk extends Message {
    public final int mode;

    public TimestampChunk(byte id, int mode) {
        super(id);
        this.mode = mode;
    }

    @Override
    public final int getSize() {
        switch (this.mode) {
            case 0:
                return 8;
            default:
                return 0;
        }
    }

    @Override
    public ByteStream build() {
        switch (this.mode) {
            case 0: {
                ByteStream stream = createWriter();
                long time = System.currentTimeMillis();
                // Seconds since the epoch, truncated to int.
                stream.writeInt((int)(time / 1000L));
                // Integer division drops partial hours: an offset of 19800000 ms (+5:30) writes 5.
                stream.writeInt(TimeZone.getDefault().getOffset(time) / 3600000);
                return stream;
            }
        }
        return super.build();
    }
}
