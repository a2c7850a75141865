/*
 * Lays out sends for a DliveConsole host. Indexes covered by the ufxSend channel get a packed
 * region of 2 bytes per send; other indexes use per-bus bases through resolveAddress. Labels, alt
 * labels and short labels lie one, two and three spans past that offset, where a span is 128 for
 * ufxSend and 512 otherwise. Numeric offsets are either computed from baseOffset or moved from
 * TableLayout's.
 */
package blob.layouts2;

import blob.dlive.DliveConsole;
import blob.effects.quad.EffectBase;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import java.util.HashMap;

public final class SpanLayout extends TableLayout {
    public SpanLayout(EffectBase effect, Bus bus, int offset) {
        super(effect, bus, offset);
    }

    @Override
    public final int computeOffset(int sendIndex) {
        Integer sharedOffset = 5488;
        DliveConsole console = (DliveConsole) this.host;
        BaseChannel baseChannel = console.ufxSend;
        if (baseChannel.covers(sendIndex)) {
            // For example baseOffset 1, a count of 16 and an index 3 past the channel start give
            // 1*16*2 + 3*2 + 10088 = 10126.
            int channelOffset = (sendIndex - baseChannel.offset) * 2 + 10088;
            return this.baseOffset * baseChannel.count * 2 + channelOffset;
        }
        HashMap<Integer, Integer> hashMap = new HashMap();
        // The mix and fx send buses share base 5488.
        hashMap.put(console.groupBus.id, 4976);
        hashMap.put(console.mixBus.id, sharedOffset);
        hashMap.put(console.matrixBus.id, 8040);
        hashMap.put(console.fxSendBus.id, sharedOffset);
        return resolveAddress(sendIndex, hashMap);
    }

    public final int getSpan(int i) {
        if (((DliveConsole) this.host).ufxSend.covers(i)) {
            return 128;
        }
        return 512;
    }

    @Override
    public final String getLabel(int sendIndex) {
        return getString(computeOffset(sendIndex) + getSpan(sendIndex));
    }

    @Override
    public final int getSendOffset(int index) {
        // TableLayout gives index + 57088 + baseOffset * groupCount, so this yields index + 7536 +
        // baseOffset * groupCount.
        return super.getSendOffset(index) - 49552;
    }

    @Override
    public final String getAltLabel(int i) {
        return getString(computeOffset(i) + (getSpan(i) * 2));
    }

    @Override
    public final int getBaseOffset() {
        return this.baseOffset + 4736;
    }

    @Override
    public final int getCountOffset() {
        return this.baseOffset + 4768;
    }

    @Override
    public final int getLevelOffset(int index) {
        // After TableLayout's +3136, this ends up 5536 below ScaledLayout's level offset.
        return super.getLevelOffset(index) - 8672;
    }

    @Override
    public final int getPanOffset() {
        return this.baseOffset + 4760;
    }

    @Override
    public final String getShortLabel(int i) {
        return getString(computeOffset(i) + (getSpan(i) * 3));
    }

    @Override
    public final int getEqOffset(int index) {
        // Eq slots are 8 apart starting 4744 past baseOffset.
        return (index * 8) + (this.baseOffset + 4744);
    }
}
