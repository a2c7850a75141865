/*
 * Incrementally parses framed messages from a byte stream and reports them to a DecoderListener.
 * decode hands input to transfer, and while remaining is nonzero it returns to wait for more
 * bytes. Once enough bytes are buffered, it steps a state machine: state 0 reads a header byte,
 * state 1 a one- or eight-byte length, state 2 the body, and state 3 a fixed-size end frame. After
 * each frame, advance drops the frame's bytes and waits for the next header.
 */
package blob.protocol3;

import blob.buffer2.ByteWindow;
import blob.bytes.ReadWriteBuffer;
import blob.network4.Endpoint;
import blob.d4.SettingsCodec;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class MessageDecoder extends ByteWindow<ReadWriteBuffer> {
    public int state = 0;
    public int firstByte;
    public boolean isText;
    public int length;
    public int trailer = 0;
    public final Endpoint listener;

    public MessageDecoder(DecoderListener listener) {
        super(new ReadWriteBuffer(1024));
        // The listener must also be an Endpoint, or this cast throws ClassCastException.
        this.listener = (Endpoint) listener;
        // The first transfer collects only the header byte.
        this.remaining = 1;
    }

    public final void decode(byte[] input, int offset, int count) {
        int localOffset = offset;
        while (true) {
            localOffset = this.transfer(input, localOffset, count);
            if (this.remaining != 0) {
                break;
            }

            if (this.state == 0) {
                this.firstByte = this.buffer.readByte() & 255;
                // Header 255 starts an end frame of 63 more bytes with no length field, which
                // state 3 handles.
                if (this.firstByte == 255) {
                    this.length = 63;
                    this.trailer = 0;
                    this.remaining = 63;
                    this.state = 3;
                } else {
                    this.length = 0;
                    // Flag 2 selects an eight-byte big-endian length; otherwise the length is one
                    // byte. trailer records that field's size for advance.
                    if (SettingsCodec.containsFlags(this.firstByte, 2)) {
                        this.trailer = 8;
                        this.remaining = 8;
                        this.state = 1;
                    } else {
                        this.trailer = 1;
                        this.remaining = 1;
                        this.state = 1;
                    }
                }
            } else {

                int messageLen;
                if (this.state == 1) {
                    if (SettingsCodec.containsFlags(this.firstByte, 2)) {
                        long declaredLength = ReadWriteBuffer.BigEndian.readLong(this.buffer);
                        // Rejects negative lengths and any whose length + trailer + 1 would
                        // overflow int in advance; with trailer 8, that is anything above
                        // 2147483638. The buffer is cleared and decode returns.
                        if (declaredLength < 0L || declaredLength > (long) Integer.MAX_VALUE - this.trailer - 1) {
                            this.length = 0;
                            this.state = 0;
                            this.remaining = 1;
                            this.buffer.reset();
                            return;
                        }
                        this.length = (int) declaredLength;
                    } else {
                        this.length = this.buffer.readByte() & 255;
                    }

                    // Flag 4 marks a text frame, whose body starts with a length-prefixed command
                    // name.
                    this.isText = SettingsCodec.containsFlags(this.firstByte, 4);
                    messageLen = this.length;
                    // An empty body has nothing to read, so the buffer is cleared and decode
                    // returns ready for a new header.
                    if (messageLen == 0) {
                        this.state = 0;
                        this.remaining = 1;
                        this.buffer.reset();
                        return;
                    }

                    this.state = 2;
                    this.remaining = messageLen;
                } else {
                    Payload message;
                    if (this.state == 2) {
                        messageLen = this.length;
                        if (this.isText) {
                            int cmdLen = this.buffer.readByte();
                            String text = this.buffer.readFixedString(cmdLen, StandardCharsets.US_ASCII);
                            // The body length excludes the name's length byte and the name itself.
                            // For example, length 20 with "READY" leaves 14 bytes of pairs.
                            int bodyLen = messageLen - 1 - text.length();
                            if ("READY".equalsIgnoreCase(text)) {
                                HashMap settings = new HashMap();
                                // Pairs are read up to the body's end, each as a one-byte key
                                // length, the key, a big-endian int value length and the value, as
                                // HandshakeMessage writes them. A zero value length yields an
                                // empty string.
                                int endOfMessage = this.buffer.readPos + bodyLen;

                                while (this.buffer.readPos < endOfMessage) {
                                    int keyLen = this.buffer.readByte();
                                    String settingName = this.buffer.readFixedString(keyLen, StandardCharsets.US_ASCII);
                                    int valueLen = ReadWriteBuffer.BigEndian.readInt(this.buffer);
                                    String settingValue = "";
                                    if (valueLen != 0) {
                                        settingValue = this.buffer.readFixedString(valueLen, StandardCharsets.US_ASCII);
                                    }

                                    settings.put(settingName, settingValue);
                                }

                                ((DecoderListener) this.listener).onReady();
                            } else {
                                // PONG skips its body before onPong. Commands other than READY,
                                // PONG and PING are not read further here.
                                if ("PONG".equalsIgnoreCase(text)) {
                                    this.buffer.readBytes(bodyLen);
                                    ((DecoderListener) this.listener).onPong();
                                } else if ("PING".equalsIgnoreCase(text)) {
                                    ReadWriteBuffer.BigEndian.readUnsignedShort(this.buffer);
                                    bodyLen -= 4;
                                    this.buffer.readBytes(bodyLen);
                                }
                            }

                            this.advance();
                        } else {
                            message = new Payload();
                            message.data = this.buffer.readBytes(messageLen);
                            ((DecoderListener) this.listener).onMessage(message);
                            this.advance();
                        }
                    } else if (this.state == 3) {
                        // skip up to and including the next 0x7F marker, if any
                        int terminatorOffset = -1;

                        int end;
                        // The search runs from readPos to the end of the backing array. With no
                        // marker, nothing is skipped before the fixed tail is read.
                        for (end = this.buffer.readPos; end < this.buffer.data.length; ++end) {
                            if (this.buffer.data[end] == 127) {
                                terminatorOffset = end;
                                break;
                            }
                        }

                        if (terminatorOffset != -1) {
                            this.buffer.readBytes(terminatorOffset - this.buffer.readPos + 1);
                        }

                        // The tail is 24 bytes, read before onEnd: two single bytes, a
                        // 20-character ASCII string and one more byte.
                        this.buffer.readByte();
                        this.buffer.readByte();
                        this.buffer.readFixedString(20, StandardCharsets.US_ASCII);
                        this.buffer.readByte();
                        ((DecoderListener) this.listener).onEnd();
                        this.advance();
                    }
                }
            }
        }

    }

    /**
     * Drops one frame: the header byte, a length field of trailer bytes, and the body. For
     * example, a one-byte-length frame with a 10-byte body drops 12 bytes, and an end frame drops
     * 64.
     */
    public final void advance() {
        int totalLength = this.length + this.trailer + 1;
        this.buffer.compact(totalLength);
        this.state = 0;
        this.remaining = 1;
    }
}
