/*
 * Handles bodies made of the header, an 8-character type, an 8-character name and a payload, where
 * the type selects an optional structured view of the payload. readBody reads the two strings and
 * keeps the payload, and for three known types it also parses the payload into a Buildable.
 * bodyLength rebuilds the payload from that Buildable when one is set, and writeBody writes
 * whatever payload bodyLength left behind.
 */
package blob.frame;

import blob.midi4.GrowableBuffer;
import blob.util2.StringUtils;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TypedRecord extends HeaderRecord {
    public String type;
    public String name;
    public byte[] payload;
    public Buildable body;
    @Override
    public final void writeBody(GrowableBuffer buffer) {
        super.writeBody(buffer);
        // The type and name each go through StringUtils.pad with width 8 and '_' before US-ASCII
        // encoding, which matches the 8-character reads in readBody.
        String str = StringUtils.pad(this.type, 8, '_', true);
        Charset charset = StandardCharsets.US_ASCII;
        byte[] bytes = str.getBytes(charset);
        buffer.writeCount(bytes, bytes.length);
        byte[] bytes2 = StringUtils.pad(this.name, 8, '_', true).getBytes(charset);
        buffer.writeCount(bytes2, bytes2.length);
        buffer.writeRange(this.payload, 0, this.payload.length);
    }
    public TypedRecord(Settings2 settings) {
        super(settings);
    }
    @Override
    public final int bodyLength() {
        Buildable buildable = this.body;
        if (buildable != null) {
            // Replaces the raw payload with the body's encoding, so edits to a parsed body reach
            // the output; writeBody only sees the rebuilt payload because encode calls this first.
            this.payload = buildable.build();
        }
        // Three header bytes plus 8 for the type and 8 for the name; a color body's 6 bytes gives
        // 25.
        return 19 + this.payload.length;
    }
    @Override
    public final void readBody(GrowableBuffer buffer) {
        Charset charset = StandardCharsets.US_ASCII;
        this.type = buffer.readFixedString(8, charset);
        this.name = buffer.readFixedString(8, charset);
        // Takes all but the last available byte, which is left as the end byte.
        byte[] payload = buffer.readBytes(buffer.available() - 1);
        this.payload = payload;
        GrowableBuffer growableBuffer = new GrowableBuffer(payload);
        growableBuffer.writePos = this.payload.length;
        // Any other type leaves body unchanged, so a freshly read record keeps its raw payload on
        // output.
        if (this.type.equals("LibStr__")) {
            StringSpan stringSpan = new StringSpan();
            this.body = stringSpan;
            // Fields are read in the same order that each build method writes them.
            stringSpan.startIndex = growableBuffer.readUInt14();
            stringSpan.endIndex = growableBuffer.readUInt14();
        } else if (this.type.equals("LibClr__")) {
            ColorRecord colorRecord = new ColorRecord();
            this.body = colorRecord;
            colorRecord.first = growableBuffer.readUInt14();
            colorRecord.second = growableBuffer.readUInt14();
            colorRecord.third = growableBuffer.readUInt14();
        } else if (this.type.equals("LibAtrbt")) {
            AttributeRecord attributeRecord = new AttributeRecord();
            this.body = attributeRecord;
            attributeRecord.first = growableBuffer.readUInt14();
            attributeRecord.second = growableBuffer.readUInt14();
            attributeRecord.third = growableBuffer.readUInt14();
            attributeRecord.fourth = growableBuffer.readUInt14();
            attributeRecord.extra = growableBuffer.readBytes(growableBuffer.available());
        }
    }

    /**
     * Four 14-bit values followed by a variable tail; readBody puts every byte after the fourth
     * value into extra.
     */
    public static final class AttributeRecord implements Buildable {
        @Override
        public final byte[] build() {
            GrowableBuffer growableBuffer = new GrowableBuffer(this.extra.length + 8);
            growableBuffer.writeUInt14(this.first);
            growableBuffer.writeUInt14(this.second);
            growableBuffer.writeUInt14(this.third);
            growableBuffer.writeUInt14(this.fourth);
            byte[] bArr = this.extra;
            // An empty tail writes nothing after the four values.
            if (bArr.length > 0) {
                growableBuffer.writeRange(bArr, 0, bArr.length);
            }
            return growableBuffer.data;
        }
        public int first;
        public int second;
        public int third;
        public int fourth;
        public byte[] extra = new byte[0];
    }

    public interface Buildable {
        byte[] build();
    }

    /**
     * Three 14-bit values, written in the order readBody reads them back.
     */
    public static final class ColorRecord implements Buildable {
        @Override
        public final byte[] build() {
            GrowableBuffer growableBuffer = new GrowableBuffer(6);
            growableBuffer.writeUInt14(this.first);
            growableBuffer.writeUInt14(this.second);
            growableBuffer.writeUInt14(this.third);
            return growableBuffer.data;
        }
        public int first;
        public int second;
        public int third;
    }

    /**
     * Encodes each index as two 7-bit bytes, high part first; 300 becomes 2 then 44.
     */
    public static final class StringSpan implements Buildable {
        public int startIndex;
        public int endIndex;
        @Override
        public final byte[] build() {
            byte[] bArr = new byte[4];
            int start = this.startIndex;
            bArr[0] = (byte) ((start >> 7) & 127);
            bArr[0 + 1] = (byte) (start & 127);
            int offset = 0 + 2;
            int end = this.endIndex;
            // The masks drop bits above the fourteenth, so 16384 encodes as 0, 0.
            bArr[offset] = (byte) ((end >> 7) & 127);
            bArr[offset + 1] = (byte) (end & 127);
            return bArr;
        }
    }
}
