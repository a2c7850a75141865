/*
 * Extends the four-byte BaseRecord layout with a six-byte label field, which read takes as raw
 * bytes and cuts at the first NUL.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.util2.StringUtils;

public final class NamedRecord extends BaseRecord {
    public String label;

    @Override
    public final void write(ByteStream bs) {
        super.write(bs);
        byte[] b = label.getBytes();
        // At most six label bytes are written, so longer labels are truncated.
        bs.writeRange(b, 0, Math.min(6, b.length));
    }

    @Override
    public final int getSize() {
        return 11;
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream bs) {
        super.read(msg, bs);
        byte[] b = bs.readBytes(6);
        label = StringUtils.cutAtNul(new String(b));
    }
}
