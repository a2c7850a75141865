package blob.messages3;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

public final class YsdpMessage extends Message {
    public String name = "_ypax-dm";
    public String hostName = "";
    public String userName = "";
    public String domain = "";
    public String password = "";
    public byte mode = 4;
    public byte[] token;
    public byte[] key;
    public byte flag = 0;

    /**
     * Returns an empty string rather than reading past the end when the length byte or its text is
     * missing.
     */
    public static String readString(Int24Buffer r) {
        if (r.readPos >= r.data.length) return "";
        int len = r.readByte() & 0xFF;
        if (r.readPos + len > r.data.length) return "";
        return r.readFixedString(len, StandardCharsets.US_ASCII);
    }

    @Override
    public final String toString() {
        return name + " " + hostName + " " + userName;
    }

    @Override
    public final void parse(Int24Buffer r) {
        // flags gives how many body bytes to take from r. All fields below are read from that
        // slice.
        Int24Buffer b = new Int24Buffer(r.readBytes(flags));
        flag = b.readByte();
        mode = b.readByte();
        // Mode 4 carries a 4-byte token padded out to 16 bytes. Other modes carry a full 16-byte
        // token.
        if (mode == 4) {
            token = b.readBytes(4);
            b.skipRead(12);
        } else token = b.readBytes(16);

        key = b.readBytes(6);
        name = b.readFixedString(b.readByte() & 255, StandardCharsets.US_ASCII);
        // These are the two bytes that encode writes as the 16-bit total of the strings.
        b.skipRead(1);
        b.skipRead(1);

        hostName = readString(b);
        userName = readString(b);
        domain = readString(b);
        password = readString(b);
    }

    @Override
    public final Int24Buffer encode() {
        // The body holds flag, mode, 16 token bytes and the name length byte (19 in all), plus
        // key, name and the 2-byte strings total. A 6-byte key and an 8-character name give 6 + 19
        // + 8 + 2 = 35 before the strings.
        int bsz = key.length + 19;
        bsz = name.length() + bsz + 2;
        String[] nameValues = new String[] { hostName, userName, domain, password };
        // only non-empty values are written, each with a length byte
        int fullNameSz = 0;
        for (String s : nameValues) {
            if (!s.isEmpty()) {
                fullNameSz += s.length() + 1;
            }
        }
        bsz += fullNameSz;
        // 6 is the 4-byte type plus the 2-byte body size.
        Int24Buffer w = new Int24Buffer(6 + bsz);
        byte[] pathBytes = type.getBytes(StandardCharsets.US_ASCII);
        w.writeCount(pathBytes, pathBytes.length);
        int pad = 4 - type.length();
        if (pad > 0) w.skipWrite(pad);

        // The body size is written as 16 bits, so it must stay below 65536.
        ReadWriteBuffer.BigEndian.writeShort(w, bsz);
        
        w.writeByte(flag);
        w.writeByte(mode);
        if (mode == 4) {
            w.writeCount(token, token.length);
            w.skipWrite(12);
        }
        else w.writeCount(token, token.length);

        w.writeCount(key, key.length);
        w.writeByte((byte)name.length());
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        w.writeCount(nameBytes, nameBytes.length);

        ReadWriteBuffer.BigEndian.writeShort(w, fullNameSz);
        for (String s : nameValues) {
            if (!s.isEmpty()) {
                // The length byte limits each string to 255 characters.
                w.writeByte((byte)s.length());
                byte[] sb = s.getBytes(StandardCharsets.US_ASCII);
                w.writeCount(sb, sb.length);
            }
        }
        return w;
    }

    public YsdpMessage() {
        key = new byte[6];
        type = "YSDP";
    }
}
