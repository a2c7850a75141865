/*
 * Reads console sections from a shared ByteStream and writes the values into the mixer model's
 * slots. Static helpers convert raw ints into slot values and ignore a null slot. The instance
 * methods consume bytes from reader, so they must be called in the byte order of the stream.
 * hasSection scans forward for a four-byte marker.
 */
package blob.console3;

import blob.d4.SettingsCodec;
import blob.buffer.ByteStream;
import blob.bytes.FieldList;
import blob.bytes.ReadWriteBuffer;
import blob.equalizer3.ParametricBand;
import blob.pref.ValueHolder;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.param2.EffectFactory;
import blob.rack.RackBase;
import blob.binding7.Slot;
import blob.util2.StringUtils;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public class MessageParser<T extends MixerBase<?>> {
    public final ByteStream reader;
    public final T model;
    public final AsciiReader stringReader = new AsciiReader();
    public final ByteReader byteReader = new ByteReader();
    public final ShortReader shortReader = new ShortReader();
    public final EmptyReader emptyReader = new EmptyReader();


    public MessageParser(ByteStream src, T semanticModel) {
        reader = src;
        model = semanticModel;
    }

    public static void sendFloat(int loc, Slot slot) {
        if (slot == null) {
            return;
        }

        slot.set((float) loc, null);
    }

    public static void sendChannelLevels(ParametricBand target, int loc, int tension, int speed) {
        sendFloat(loc, target.gain);
        sendFloat(tension, target.freq);
        sendFloat(speed, target.q);
    }

    public static void sendChannelLevelsWithMute(ParametricBand target, int loc, int tension, int speed, int methodState) {
        sendChannelLevels(target, loc, tension, speed);
        target.getType().set(methodState, null);
    }

    public static void sendIntAsBool(int loc, Slot slot) {
        if (slot == null) {
            return;
        }

        slot.set(loc != 0, null);
    }

    public static void sendBoolean(Slot<Boolean> slot, boolean loc) {
        if (slot == null) {
            return;
        }

        slot.set(loc, null);
    }

    /**
     * Fader and pan are written first. If the on slot is missing the flag word is ignored;
     * otherwise the flag tested with index 1 sets it.
     */
    public static void applyChannelState(ProcessorModule target, int loc, int speed, int local) {
        sendFloat(loc, target.main.fader);
        sendFloat(speed, target.main.pan);

        Slot<Boolean> enabledSlot = target.main.on;

        if (enabledSlot == null) {
            return;
        }

        boolean value = SettingsCodec.testBit(local, 1);

        enabledSlot.set(value, null);
    }

    @Deprecated
    public static void readChannelState(ProcessorModule target, ByteStream src) {
        int loc = src.readShort();
        int speed = src.readShort();
        int local = src.readShort();

        applyChannelState(target, loc, speed, local);
    }

    /**
     * Unlike applyChannelState, a missing on slot does not stop the tap update: flag index 1 sets
     * on, and flag index 0 sets tap to 1 or 0.
     */
    public static void applyFaderState(SendTrack track, int loc, int speed, int local) {
        Slot<Float> levelSlot = track.level;
        if (levelSlot != null)
            sendFloat(loc, levelSlot);

        sendFloat(speed, track.getPanProperty());

        boolean value = SettingsCodec.testBit(local, 1);

        if (track.getOnProperty() != null)
            track.getOnProperty().set(value, null);

        Slot<Integer> switchable = track.tap;

        value = SettingsCodec.testBit(local, 0);

        sendInt(value ? 1 : 0, switchable);
    }

    public static void sendInt(int loc, Slot slot) {
        if (slot == null) {
            return;
        }

        slot.set(loc, null);
    }

    @Deprecated
    public static void readFaderState(SendTrack track, ByteStream src) {
        int loc = src.readShort();
        int speed = src.readShort();
        int local = src.readShort();

        applyFaderState(track, loc, speed, local);
    }

    /**
     * The three bytes are assembled low byte first, so 0x10, 0x20, 0x30 give 0x302010. A following
     * short of zero selects the fallback color passed as source instead.
     */
    public static void readRgbColor(ProcessorModule target, ByteStream productChannel, int source) {
        int loc = productChannel.readByte() & 0xFF;
        int speed = (productChannel.readByte() & 0xFF) << 8;
        int local = (productChannel.readByte() & 0xFF) << 16;

        int methodState = productChannel.readShort();
        methodState = (methodState == 0) ? source : loc | speed | local;

        target.settings.color.set(methodState, null);
    }

    /**
     * Reads until it has seen loc followed by three fixed bytes, leaving the reader just after
     * them. On a mismatch it returns false if the buffer is used up; otherwise it restarts,
     * treating the mismatched byte as a new first byte when it equals loc. With the stream loc,
     * loc, then the three fixed bytes, the second loc restarts the match at position one and the
     * call returns true.
     */
    public final boolean hasSection(int loc) {
        byte[] sample = {(byte) loc, -91, -91, -91};

        ReadWriteBuffer reader = this.reader;

        for (int i = 0; i < 4; i++) {
            int b = reader.readByte();
            if (b != sample[i]) {
                if (reader.readPos >= reader.data.length) {
                    return false;
                }

                // restart the match on mismatch
                i = (b == sample[0]) ? 0 : -1;
            }
        }

        return true;
    }

    public final void finish() {
        FieldList<ByteStream> layout = new FieldList<>();

        // Each cue record is read through this layout: three shorts, then a field with the empty
        // codec.
        FieldList.Field name0 = layout.appendField(shortReader);
        FieldList.Field name1 = layout.appendField(shortReader);
        FieldList.Field name2 = layout.appendField(shortReader);

        layout.addField(8, emptyReader);

        MenuItemList host = model.sends;

        if (host == null) {
            return;
        }

        MenuModel host2 = host.findItem(1);
        CmnetCueList rack = (CmnetCueList) model.sends.getRenderer();
        if (rack == null) return;
        ObservableList<CmnetCueList.CueItem> items = rack.cues;

        for (int i = 0; i < items.size(); i++) {
            layout.layout(reader);

            CmnetCueList.CueItem item = items.get(i);
            // The second short is the cue number, the first feeds subNumber, and the third indexes
            // the menu's items.
            item.number = (Integer) name1.value;

            int superNumber = (Integer) name0.value;
            // The mask applies to the whole sum, so superNumber 0x0102 gives (1*10 + 258) & 0xFF =
            // 12.
            int integer2 = 0xFF & (superNumber >> 8) * 10 + superNumber;

            item.subNumber = integer2;

            int index = (Integer) name2.value;
            // An index at or beyond the menu depth leaves the cue null.
            if (index < host2.getDepth()) {
                item.cue = host2.getItem((Integer) name2.value);
            } else {
                item.cue = null;
            }

            items.set(i, item);
        }
    }

    public void readDeviceInfo(RackBase<?> rack) {
        ByteStream reader = this.reader;

        // The first byte is skipped; the second, read unsigned, becomes the mod source.
        reader.readByte();

        int slot = reader.readByte() & 0xFF;
        rack.modSource.set(slot, null);

        byte[] buffer = reader.readBytes(20);
        // The 20-byte name is decoded with the platform default charset, as new String(byte[])
        // does, before being passed to cutAtNul.
        rack.name = StringUtils.cutAtNul(new String(buffer));
        int index = 0;

        EffectFactory[] params = rack.params2;

        // One short per entry of params2, in array order, is transferred as a float.
        while (index < params.length) {
            ValueHolder value = params[index];
            value.transfer((float) reader.readShort(), null, value);
            index++;
        }
    }

    public final void writeSend(SendTrack track, FieldList<ByteStream> layout) {
        layout.layout(reader);
        // The layout must define fields named l, p and f, which supply level, pan and flags.
        applyFaderState(track, layout.findField("l").valueAsInt(), layout.findField("p").valueAsInt(), layout.findField("f").valueAsInt());
    }
}
