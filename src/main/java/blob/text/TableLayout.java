/*
 * Lays out text with two addresses per channel from 4096, after one block of ufxSend channel-count
 * addresses for each destination slot. The name is at computeOffset, and label, alt and short
 * follow at one, two and three times extraOffset. Every numeric offset getter returns 0, so this
 * layout supplies text only.
 */
package blob.text;

import blob.effects.quad.BusEffect;
import blob.mixaddr.AddressBindingBase;
import blob.mixer.layout.AvantisMixer;
import blob.mixer20.Bus;

public final class TableLayout extends AddressBindingBase {
    public final int extraOffset;
    public final int baseIndex;
    public final AvantisMixer table;

    public TableLayout(AvantisMixer table, Bus busSelector, int index, int extraOffset) {
        super(table, busSelector);
        this.table = table;
        this.extraOffset = extraOffset;
        baseIndex = index;
    }

    public final int computeOffset(int channel) {
        BusEffect host = this.table;
        int cxg = host.ufxSend.getChannelCount();
        // Stereo doubles the slot count, and a parent adds its channel count. Example: baseIndex 3
        // stereo with a 4-channel parent, a ufxSend of 8 channels at offset 16, and channel 18
        // give 4096 + 4 + 10·8 = 4180.
        int maxDst = block.stereo ? (baseIndex * 2) : baseIndex;
        if (block.parent != null) {
            maxDst += block.parent.getChannelCount();
        }
        return 4096 + (channel - host.ufxSend.offset) * 2 + maxDst * cxg;
    }

    @Override
    public final String getLabel(int channel) {
        return getString(computeOffset(channel) + extraOffset);
    }

    @Override
    public final int getSendOffset(int index) {
        return 0;
    }

    @Override
    public final String getAltLabel(int channel) {
        return getString(computeOffset(channel) + extraOffset * 2);
    }

    @Override
    public final int getBaseOffset() {
        return 0;
    }

    @Override
    public final int getCountOffset() {
        return 0;
    }

    @Override
    public final int getLevelOffset(int ch) {
        return 0;
    }

    @Override
    public final String getNameLabel(int channel) {
        return getString(computeOffset(channel));
    }

    @Override
    public final int getPanOffset() {
        return 0;
    }

    @Override
    public final String getShortLabel(int channel) {
        return getString(computeOffset(channel) + extraOffset * 3);
    }

    @Override
    public final int getEqOffset(int index) {
        return 0;
    }
}
