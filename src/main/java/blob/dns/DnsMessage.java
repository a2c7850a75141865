/*
 * Reads DNS wire-format messages into Question and Record objects and writes Records back out.
 * parse reads the header, then the question, answer and authority sections in that order. All
 * reads share one ReadWriteBuffer whose readPos moves forward with every read, and names go
 * through readName, which decodes length-prefixed labels and follows compression pointers.
 * Record.readFrom picks an Rdata class by record type, and Record.writeTo writes the name, the
 * fixed fields, the Rdata length and then the Rdata. parse only appends to the three lists, so the
 * caller must create them first.
 */
package blob.dns;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.ReadWriteBuffer.BigEndian;
import blob.util2.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public final class DnsMessage {
    public boolean isResponse;
    public ArrayList<Record> answers;
    public int answerCount;
    /**
     * Holds authority-section Records; must be non-null before parse runs.
     */
    public ArrayList authorities;
    public int authorityCount;
    public int questionCount;
    /**
     * Holds Question objects; must be non-null before parse runs.
     */
    public ArrayList questions;

    /**
     * One entry of a decoded name: a single label or, when compressed is true, the whole dotted
     * name reached through a pointer, after which readName stops.
     */
    public static final class Name {
        public final String text;
        public final boolean compressed;

        public Name(String text, boolean compressed) {
            this.text = text;
            this.compressed = compressed;
        }
    }

    /**
     * getLength must equal the number of bytes writeTo emits, because Record.writeTo writes that
     * value as the length field just before the payload.
     */
    public interface Rdata {
        void writeTo(ReadWriteBuffer readWriteBuffer);

        int getLength();
    }

    /**
     * Writes each string as one length byte and its UTF-8 bytes, with no terminator. For ["_ipp",
     * "local"] that is 1+4+1+5 = 11 bytes.
     */
    public static class StringListData implements Rdata {
        public ArrayList<String> strings = new ArrayList();

        public void writeTo(ReadWriteBuffer readWriteBuffer) {
            Iterator it = this.strings.iterator();
            while (it.hasNext()) {
                byte[] bytes;
                String str = (String) it.next();
                try {
                    bytes = str.getBytes("UTF-8");
                } catch (UnsupportedEncodingException unused) {
                    bytes = null;
                }
                // The cast keeps only the low 8 bits, so the prefix is correct only for strings up
                // to 255 bytes.
                readWriteBuffer.writeByte((byte) bytes.length);
                readWriteBuffer.writeCount(bytes, bytes.length);
            }
        }

        /**
         * Counts the same bytes writeTo writes, one per prefix plus each string's UTF-8 length, so
         * getLength stays in step with writeTo.
         */
        public int encodedLength() {
            int length = 0;
            Iterator it = this.strings.iterator();
            while (it.hasNext()) {
                byte[] bytes;
                String str = (String) it.next();
                length++;
                try {
                    bytes = str.getBytes("UTF-8");
                } catch (UnsupportedEncodingException unused) {
                    bytes = null;
                }
                length += bytes.length;
            }
            return length;
        }

        @Override
        public final int getLength() {
            return encodedLength();
        }
    }

    /**
     * rrClass starts at 1, the Internet class. rdLength is filled only by readFrom; writeTo takes
     * the length from data instead.
     */
    public static final class Record {
        public int type;
        public int rdLength;
        public int rrClass = 1;
        public int ttl;
        /**
         * Owner name as labels, e.g. ["printer", "local"]; an entry may itself be a dotted name if
         * it came through a pointer.
         */
        public ArrayList name = new ArrayList();
        public Rdata data;

        /**
         * Writes the name uncompressed and closes it with a zero byte, then type and class as 2
         * bytes each, TTL as 4, then the length and payload. data must be set.
         */
        public final void writeTo(ReadWriteBuffer readWriteBuffer) {
            StringListData stringListData = new StringListData();
            stringListData.strings = this.name;
            stringListData.writeTo(readWriteBuffer);
            readWriteBuffer.writeByte((byte) 0);
            BigEndian.writeShort(readWriteBuffer, this.type);
            BigEndian.writeShort(readWriteBuffer, this.rrClass);
            BigEndian.writeInt(readWriteBuffer, this.ttl);
            BigEndian.writeShort(readWriteBuffer, this.data.getLength());
            this.data.writeTo(readWriteBuffer);
        }

        /**
         * i bounds only the owner name; each payload is read up to its own end, worked out from
         * rdLength.
         */
        public final void readFrom(ReadWriteBuffer readWriteBuffer, int i) {
            this.name = DnsMessage.readName(readWriteBuffer, i, 0);
            this.type = BigEndian.readUnsignedShort(readWriteBuffer);
            this.rrClass = BigEndian.readUnsignedShort(readWriteBuffer);
            this.ttl = BigEndian.readInt(readWriteBuffer);
            this.rdLength = BigEndian.readUnsignedShort(readWriteBuffer);
            // Type 12 (PTR) holds a name and is kept as PaddedData, so writing it back restores
            // the closing zero byte.
            if (this.type == 12) {
                StringListData stringListData = new PaddedData();
                // rdLength + readPos is where the payload ends: readPos 40 and rdLength 12 give
                // 52, so readName stops once it reaches byte 52.
                stringListData.strings = DnsMessage.readName(readWriteBuffer, this.rdLength + readWriteBuffer.readPos, 0);
                this.data = stringListData;
            } else if (this.type == 16) {
                // Type 16 (TXT) is read through readName too, so each length-prefixed string
                // becomes one list entry.
                StringListData stringListData2 = new StringListData();
                stringListData2.strings = DnsMessage.readName(readWriteBuffer, this.rdLength + readWriteBuffer.readPos, 0);
                this.data = stringListData2;
            } else if (this.type == 1) {
                // Type 1 (A) keeps the 4-byte IPv4 address raw.
                RawData rawData = new RawData();
                rawData.bytes = readWriteBuffer.readBytes(4);
                this.data = rawData;
            } else if (this.type == 33) {
                // Type 33 (SRV): priority, weight and port, then the target name.
                ServiceData serviceData = new ServiceData();
                // The end is taken before the three shorts are read, so it still marks the real
                // end of the payload.
                int pos = this.rdLength + readWriteBuffer.readPos;
                serviceData.priority = BigEndian.readUnsignedShort(readWriteBuffer);
                serviceData.weight = BigEndian.readUnsignedShort(readWriteBuffer);
                serviceData.port = BigEndian.readUnsignedShort(readWriteBuffer);
                serviceData.targets = DnsMessage.readName(readWriteBuffer, pos, 0);
                this.data = serviceData;
            } else {
                // Any other type is skipped by its length, and data stays null.
                readWriteBuffer.skipRead(this.rdLength);
            }
        }
    }

    /**
     * clazz starts at 1, the Internet class; name holds the labels joined with dots.
     */
    public static final class Question {
        public String name;
        public int type;
        public int clazz = 1;
    }

    public static final class RawData implements Rdata {
        public byte[] bytes;

        public final void writeTo(ReadWriteBuffer readWriteBuffer) {
            byte[] bArr = this.bytes;
            readWriteBuffer.writeCount(bArr, bArr.length);
        }

        /**
         * Always 4, so bytes must hold exactly 4 entries for the written length to match what
         * writeTo emits.
         */
        public final int getLength() {
            return 4;
        }
    }

    public static final class ServiceData implements Rdata {
        public int priority;
        public int weight;
        public int port;
        public ArrayList<String> targets = new ArrayList();

        public final void writeTo(ReadWriteBuffer readWriteBuffer) {
            BigEndian.writeShort(readWriteBuffer, this.priority);
            BigEndian.writeShort(readWriteBuffer, this.weight);
            BigEndian.writeShort(readWriteBuffer, this.port);
            StringListData stringListData = new StringListData();
            stringListData.strings = this.targets;
            stringListData.writeTo(readWriteBuffer);
            readWriteBuffer.writeByte((byte) 0);
        }

        /**
         * 7 is 6 bytes for the three shorts plus the zero byte after the targets; targets ["host",
         * "local"] give 1+4+1+5 = 11, so 18.
         */
        public final int getLength() {
            StringListData stringListData = new StringListData();
            stringListData.strings = this.targets;
            return stringListData.encodedLength() + 7;
        }
    }

    /**
     * Ends the strings with a zero byte so they form a whole name; encodedLength adds 1 for it so
     * getLength matches writeTo.
     */
    public static final class PaddedData extends StringListData {

        @Override
        public final void writeTo(ReadWriteBuffer readWriteBuffer) {
            super.writeTo(readWriteBuffer);
            readWriteBuffer.writeByte((byte) 0);
        }

        @Override
        public final int encodedLength() {
            return super.encodedLength() + 1;
        }
    }

    /**
     * Returns the labels of one name. It stops at a zero length byte, after one pointer, or once
     * readPos reaches i. Past 10 nested pointers, recursion makes that level return an empty list,
     * which guards against pointer loops.
     */
    public static ArrayList readName(ReadWriteBuffer readWriteBuffer, int i, int recursion) {
        Name name;
        ArrayList arrayList = new ArrayList(3);
        do {
            if (recursion > 10) {
                name = null;
            } else {
                // & 255 yields 0..255, so lengths above 127 and the pointer bits read correctly.
                int readByte = readWriteBuffer.readByte() & 255;
                // A length byte with both top bits set is a pointer to a name elsewhere in the packet.
                if ((readByte & 192) == 192) {
                    int readByte2 = readWriteBuffer.readByte() & 255;
                    int savedPos = readWriteBuffer.readPos;
                    // The low 6 bits of the first byte and the second byte form the offset: 0xC0
                    // 0x0C gives ((0xC0 & 63) << 8) | 0x0C = 12.
                    readWriteBuffer.readPos = ((readByte & 63) << 8) | readByte2;
                    ArrayList labels = readName(readWriteBuffer, i, recursion + 1);
                    // Restoring the position makes the caller carry on right after the two pointer
                    // bytes, not after the target name.
                    readWriteBuffer.readPos = savedPos;
                    name = new Name(StringUtils.join(".", labels), true);
                } else {
                    // A zero length byte ends the name and adds nothing.
                    if (readByte == 0) {
                        name = null;
                    } else {
                        try {
                            name = new Name(new String(readWriteBuffer.readBytes(readByte), "UTF-8"), false);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            name = null;
                        }
                    }
                }
            }
            if (name == null) return arrayList;
            arrayList.add(name.text);
        } while (!name.compressed && readWriteBuffer.readPos < i);
        return arrayList;
    }

    /**
     * length is the count of valid bytes in data and limits name reading. The header is an ID, flags,
     * then four section counts.
     */
    public final void parse(byte[] data, int length) {
        ReadWriteBuffer readWriteBuffer = new ReadWriteBuffer(data);
        // Skips the 2-byte message ID.
        readWriteBuffer.skipRead(2);
        boolean response = true;
        // The top bit of the flags word marks a response.
        if ((BigEndian.readUnsignedShort(readWriteBuffer) & 32768) == 0) {
            response = false;
        }
        this.isResponse = response;
        this.questionCount = BigEndian.readUnsignedShort(readWriteBuffer);
        this.answerCount = BigEndian.readUnsignedShort(readWriteBuffer);
        this.authorityCount = BigEndian.readUnsignedShort(readWriteBuffer);
        // The additional count is read only to reach the question section; those records are not
        // parsed.
        BigEndian.readUnsignedShort(readWriteBuffer);
        // A question is just a name, a 2-byte type and a 2-byte class, with no TTL or payload.
        for (int i = 0; i < this.questionCount; i++) {
            Question question = new Question();
            question.name = StringUtils.join(".", readName(readWriteBuffer, length, 0));
            question.type = BigEndian.readUnsignedShort(readWriteBuffer);
            question.clazz = BigEndian.readUnsignedShort(readWriteBuffer);
            this.questions.add(question);
        }
        for (int i = 0; i < this.answerCount; i++) {
            Record record = new Record();
            record.readFrom(readWriteBuffer, length);
            this.answers.add(record);
        }
        for (int i = 0; i < this.authorityCount; i++) {
            Record record2 = new Record();
            record2.readFrom(readWriteBuffer, length);
            this.authorities.add(record2);
        }
    }
}
