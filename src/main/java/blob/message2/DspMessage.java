/*
 * Fixed eight-byte DSP record of four code bytes, two level bytes and a 16-bit delay. readFields
 * parses it, and writeBody appends the same fields in the same order to the stream that the
 * header's getConfig returns. The ChannelLimits counts are read from these fields: tracks from
 * outputLevel, buses from delayTime and sends from inputLevel.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.counter.BaseCounter;
import blob.format.SerialHelper;
import blob.limits.ChannelLimits;
import blob.netheader.NetHeaderBase;
import blob.util2.StringUtils;

/**
 DSP message.
 */
public final class DspMessage extends BaseCounter implements ChannelLimits {
    public byte typeCode;
    public byte channelCode;
    public byte paramCode;
    public byte valueCode;
    public int inputLevel;
    public int outputLevel;
    public int delayTime;

    @Override
    public int getTrackCount() {
        return outputLevel;
    }

    @Override
    public int getBusCount() {
        return delayTime;
    }

    @Override
    public int getSendCount() {
        return inputLevel;
    }

    public void readFields(ByteStream bb) {
        typeCode = bb.readByte();
        channelCode = bb.readByte();
        paramCode = bb.readByte();
        valueCode = bb.readByte();
        // The level bytes are masked with 0xff so they read as 0 to 255; the four code bytes keep
        // their signed values.
        inputLevel = bb.readByte() & 0xff;
        outputLevel = bb.readByte() & 0xff;
        delayTime = bb.readShort();
    }

    @Override
    public ByteStream writeBody() {
        // The body starts from the header's own config stream rather than fillHeader, so the
        // header must be a NetHeaderBase or this cast throws.
        ByteStream bb = ((NetHeaderBase) header).getConfig();

        bb.writeByte(typeCode);
        bb.writeByte(channelCode);
        bb.writeByte(paramCode);
        bb.writeByte(valueCode);
        bb.writeByte((byte) inputLevel);
        bb.writeByte((byte) outputLevel);
        bb.writeShort(delayTime);

        return bb;
    }

    @Override
    public String toString() {
        // Prints the constant byte -9 first, then shows the channel and param codes both in hex
        // and as signed decimals.
        return String.format("DSP %s %s %s %s %s (%s/%s) | %s %s %d",
                StringUtils.toHex((byte) -9),
                StringUtils.toHex(typeCode),
                StringUtils.toHex(channelCode),
                StringUtils.toHex(paramCode),
                StringUtils.toHex(valueCode),
                channelCode,
                paramCode,
                StringUtils.toHex((byte) inputLevel),
                StringUtils.toHex((byte) outputLevel), delayTime);
    }

    @Override
    public void accept(SerialHelper tv) {
        tv.initDefaultCell(this);
    }
    
    public DspMessage(byte typeCode, int id) {
        super(typeCode, id);
    }
}
