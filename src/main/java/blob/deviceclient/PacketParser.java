/*
 * Decodes each incoming message into a record object and hands it to DeviceClient.handle. The high
 * nibble of the third byte picks the layout: 0x10 or 0x30 for a command header with a
 * type-specific body, 0x20 for a name record, and 0 for an extended record that may come in
 * several parts. Extended parts are joined in pendingMessage, guarded by lastPart, and the joined
 * payload is unpacked from 7-bit form before dispatch. Every other listener callback ignores its
 * input.
 */
package blob.deviceclient;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.frame.ExtendedRecord;
import blob.frame.GainRecord;
import blob.frame.HeaderRecord;
import blob.frame.NameRecord;
import blob.frame.RawRecord;
import blob.frame.Settings2;
import blob.frame.SizedRecord;
import blob.frame.TypedRecord;
import blob.format.SerialHelper;
import blob.midi4.GrowableBuffer;
import blob.events2.MixerEventListener;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PacketParser implements MixerEventListener {
    public final DeviceClient client;
    /**
     * Passed to every record built here, and overwritten with the magic byte and flags of each
     * message before its body is read.
     */
    public final Settings2 parseState;
    /**
     * One HeaderRecord is reused for every command message; for type 0x7F this same object is
     * dispatched, so its fields change with the next message.
     */
    public final HeaderRecord commandHandler;
    /**
     * First part of an extended message still being assembled, or null when none is open.
     */
    public ExtendedRecord pendingMessage;
    /**
     * Part number last appended to pendingMessage; any later part must exceed it.
     */
    private int lastPart;

    public PacketParser(DeviceClient client) {
        this.parseState = new Settings2();
        this.commandHandler = new HeaderRecord(parseState);
        this.client = client;
    }

    @Override
    public final void onSendLevel(int first, int second, int third, int fourth) {
    }

    @Override
    public final void onRawData(byte[] buffer, int size) {
    }

    @Override
    public final void onPanChanged(int first, int second, int third) {
    }

    @Override
    public final void onMuteChanged(int value) {
    }

    @Override
    public final void onFaderChanged(int first, int second, int third) {
    }

    @Override
    public final void onMessage(GrowableBuffer data) {
        // Messages with fewer than three written bytes are dropped without touching any state.
        if (data.writePos >= 3) {
            data.skipRead(1);
            byte second = data.readByte();
            parseState.magic = second;
            byte third = data.readByte();
            parseState.flagB = (byte) (third & 0xF);
            // flagA keeps the high nibble in place, so third byte 0x35 gives flagA 0x30 and flagB
            // 0x05; a high nibble other than 0, 0x10, 0x20 or 0x30 matches no branch, and the
            // message is ignored.
            parseState.flagA = (byte) (third & 0xF0);

            if (parseState.flagA == 0x10 || parseState.flagA == 0x30) {
                HeaderRecord header = commandHandler;
                header.prefixA = data.readByte();
                header.prefixB = data.readByte();
                header.typeCode = data.readByte();
                HeaderRecord recordObj = header;
                // Type 0x31 and any unlisted type both become a RawRecord built from the header,
                // 0x7F sends the shared header itself, and 0x21, 0x01 and 0x00 copy the header
                // fields into a fresh record.
                if (header.typeCode == 0x21) {
                    recordObj = new GainRecord(parseState);
                    ((GainRecord) recordObj).copyHeaderFrom(header);
                } else if (header.typeCode == 0x01) {
                    recordObj = new SizedRecord(parseState, 0);
                    ((SizedRecord) recordObj).data = new byte[0];
                    ((SizedRecord) recordObj).copyHeaderFrom(header);
                } else if (header.typeCode == 0x31) {
                    recordObj = new RawRecord(parseState, header);
                } else if (header.typeCode == 0x7F) {
                    recordObj = header;
                } else if (header.typeCode == 0x00) {
                    recordObj = new TypedRecord(parseState);
                    ((TypedRecord) recordObj).type = "";
                    ((TypedRecord) recordObj).name = "";
                    ((TypedRecord) recordObj).copyHeaderFrom(header);
                } else {
                    recordObj = new RawRecord(parseState, header);
                }
                recordObj.readBody(data);
                client.handle(recordObj);
            } else if (parseState.flagA == 0x20) {
                NameRecord nameRecord = new NameRecord(parseState);
                nameRecord.magicA = data.readByte();
                nameRecord.magicB = data.readByte();
                nameRecord.name = data.readFixedString(8, StandardCharsets.US_ASCII);
                nameRecord.index = data.readUInt14();
                client.handle(nameRecord);
            } else if (parseState.flagA == 0) {
                ExtendedRecord extendedRecord = new ExtendedRecord(parseState);
                parseState.flagA = 0;
                extendedRecord.kind = data.readByte();
                extendedRecord.length = data.readUInt14();
                extendedRecord.version = data.readByte();
                extendedRecord.label = data.readFixedString(8, StandardCharsets.US_ASCII);
                extendedRecord.count = data.readUInt14();
                extendedRecord.reserved1 = data.readByte();
                extendedRecord.reserved2 = data.readByte();
                // The payload must fill everything left except two bytes and must also equal the
                // declared length minus 13: with length 113 the payload is 100 bytes, so exactly
                // 102 bytes must remain.
                int remaining = data.available();
                int payloadLength = remaining - 2;
                if (payloadLength == extendedRecord.length - 13) {
                    byte[] bodyBytes = data.readBytes(payloadLength);
                    Int24Buffer payload = new Int24Buffer(bodyBytes);
                    extendedRecord.payload = payload;
                    payload.writePos = payload.data.length;
                    extendedRecord.trailer = data.readByte();
                } else {
                    // A size mismatch also abandons any message being assembled, so its remaining
                    // parts are later dropped for lack of a first part.
                    pendingMessage = null;
                    return;
                }
                // reserved2 is the part number: part 0 opens a new message and replaces any
                // unfinished one, and reserved1 gives the number of the final part.
                if (extendedRecord.reserved2 == 0x0) {
                    pendingMessage = extendedRecord;
                    lastPart = 0;
                }
                // Later parts are appended to the first part of the message.
                if (extendedRecord.reserved2 > 0) {
                    if (pendingMessage == null) {
                        return;
                    }
                    // A part from a different message, a repeated part or an out-of-order part is
                    // skipped, and the open message stays pending.
                    if (extendedRecord.reserved1 != pendingMessage.reserved1 || extendedRecord.reserved2 <= lastPart) {
                        return;
                    }
                    lastPart = extendedRecord.reserved2;
                    pendingMessage.payload.grow(extendedRecord.payload.data.length);
                    ReadWriteBuffer pending = pendingMessage.payload;
                    byte[] data1 = extendedRecord.payload.data;
                    pending.writeRange(data1, 0, data1.length);
                }
                // A single-part message has reserved1 and reserved2 both 0 and completes at once;
                // with reserved1 at 2, parts 0, 1 and 2 are needed, and part 2 starts decoding.
                // The record sent on is the first part's, with its header fields and the joined
                // payload.
                if (extendedRecord.reserved1 == extendedRecord.reserved2 && pendingMessage != null) {
                    // Unpacks 7-bit data: each group of 8 bytes starts with a byte holding the high bits of the next 7.
                    byte[] encodedData = pendingMessage.payload.data;
                    // Sized for full groups and trimmed afterwards: 20 encoded bytes give 3 groups
                    // and 21 slots, but the last group holds only 3 data bytes, so outIndex ends
                    // at 17.
                    byte[] decoded = new byte[SerialHelper.ceilDiv(encodedData.length, 8) * 7];
                    int outIndex = 0;
                    int srcOffset = 0;
                    while (srcOffset < encodedData.length) {
                        int shift = 1;
                        byte firstByte = encodedData[srcOffset];
                        while (shift < 8 && srcOffset + shift < encodedData.length) {
                            // Shifting the marker byte left by shift moves its bit (7 minus shift)
                            // into bit 7: marker 0x40 and data byte 0x05 at shift 1 give 0x80 plus
                            // 0x05, which is 0x85.
                            decoded[outIndex] = (byte) ((firstByte << shift & 0x80) + (encodedData[srcOffset + shift] & 0x7F));
                            shift += 1;
                            outIndex += 1;
                        }
                        srcOffset += 8;
                    }
                    Int24Buffer decodedPayload = new Int24Buffer(Arrays.copyOf(decoded, outIndex));
                    decodedPayload.writePos = outIndex;
                    pendingMessage.payload = decodedPayload;
                    client.handle(pendingMessage);
                    // Cleared after dispatch so that a later part cannot append to a finished
                    // message.
                    pendingMessage = null;
                }
            }
        }
    }

    @Override
    public final void onRouting(int bus, int channel) {
    }

    @Override
    public final void onSelect(int index) {
    }

    @Override
    public final void onEqChanged(int bus, int channel) {
    }

    @Override
    public final void onCompChanged(int bus, int channel, int value) {
    }

    @Override
    public final void onGateChanged(int bus, int channel, int value) {
    }

    @Override
    public final void onSendPanChanged(int busIndex, int send, int value, int pan) {
    }

    @Override
    public final void onInsertChanged(int bus, int channel, int value) {
    }

    @Override
    public final void onVolumeChanged(int bus, int channel, int value) {
    }

    @Override
    public final void onNameChanged(int bus, int channel) {
    }
}
