/*
 * Writes decoded console state into a mixer: per-channel enable flags from a bit stream, and
 * spectrum analyzer values from the shared ByteStream. The group, selection and message callbacks
 * do nothing. The static helpers apply single values and skip missing targets.
 */
package blob.console3;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.buffer.ByteStream;
import blob.bytes.BitReader;
import blob.devson.ValueCodec;
import blob.pref.ValueHolder;
import blob.messages4.DataMessage;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public class ConsoleSession extends ListenableModel {
    public final MixerBase<?> source;
    public final ByteStream buffer = new ByteStream(0);
    public final BitReader cache = new BitReader();
    public int pendingCount = 0;

    public ConsoleSession(MixerBase<?> src) {
        source = src;
    }

    @Override
    public final void setGroups(int groupIndex, int... values) {

    }

    @Override
    public final void setSelection(int selectsIndex, int... values) {

    }

    public void handleMessage(DataMessage source) {

    }

    /**
     * Takes the first two params of each module in order, so three modules give a list of six
     * values. Every element must be an EffectModule with at least two params.
     */
    public static ArrayList flattenPairs(List src) {
        ArrayList result = new ArrayList();

        for (Object plugin : src) {
            EffectModule item = (EffectModule) plugin;
            result.add(item.params[0]);
            result.add(item.params[1]);
        }

        return result;
    }

    public static void sendLevel(ChannelSend target, int value) {
        if (target == null) {
            return;
        }

        target.setValue(ValueCodec.decodeFloat256(value));
    }

    public static void setMuteState(ProcessorModule module, boolean state) {
        Slot<Boolean> mute = module.enabledSignal;

        if (mute == null) {
            return;
        }

        // The slot is written only when the value changes.
        if (mute.get().booleanValue() == state) {
            return;
        }

        mute.set(state, null);
    }

    /**
     * For each of offset channels from index on, one bit sets that channel's enabled state, then a
     * count-bit number gives how many bytes to skip in the reader's source. With index 4 and
     * offset 2, channels 4 and 5 are updated.
     */
    public final void readFlags(int index, int offset, int count, BitReader reader) {
        for (int i = 0; i < offset; i++) {
            boolean result = reader.readBit();

            setMuteState(source.channels[index + i], result);

            int skipCount = reader.readBits(count);

            reader.source.skipRead(skipCount);
        }
    }

    public final void readFlagsFor(Bus target, int scale, BitReader reader) {
        int index = target.offset;
        int offset = target.count;

        readFlags(index, offset, scale, reader);
    }

    public final void readMeters(int startIndex) {
        RoutedSlider rta = source.rta;

        if (rta == null) {
            return;
        }

        ValueHolder spectrum = rta.valuesState;
        float[] data = (float[]) spectrum.value;

        // The first 31 shorts fill the even slots, startIndex shorts are skipped, then 31 more
        // fill the odd slots, so the array must hold at least 62 floats.
        for (int i = 0; i < 31; i++) {
            data[i * 2] = ValueCodec.decodeFloat256(buffer.readShort());
        }

        buffer.skipRead(startIndex * 2);

        for (int i = 0; i < 31; i++) {
            data[i * 2 + 1] = ValueCodec.decodeFloat256(buffer.readShort());
        }

        spectrum.notifyChanged(null);
    }
}
