/*
 * Builds on ScaledLayout for one bus. computeOffset gives a group-bus or default base through
 * resolveAddress, and labels, alt labels and short labels lie 8192, 16384 and 24576 past it unless
 * a ParamAddresses binding for the destination bus supplies them. Numeric offsets move
 * ScaledLayout's by fixed amounts, while the send offset is computed directly from index,
 * baseOffset and the host's group count.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import blob.text.ScaledLayout;
import java.util.HashMap;

public class TableLayout extends ScaledLayout {
    public TableLayout(EffectBase effect, Bus bus, int offset) {
        super(effect, bus, offset);
    }

    @Override
    public int computeOffset(int sendIndex) {
        // The null key is legal in a HashMap; both entries go to resolveAddress.
        HashMap<Integer, Integer> hashMap = new HashMap();
        hashMap.put(null, 24320);
        hashMap.put(this.host.groupBus.id, 16128);
        return resolveAddress(sendIndex, hashMap);
    }

    @Override
    public String getLabel(int sendIndex) {
        Integer busId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(busId);
        // With a computed offset of 16128, the fallback label is read at 24320.
        return paramAddresses != null ? paramAddresses.getLabel(sendIndex) : getString(computeOffset(sendIndex) + 8192);
    }

    @Override
    public int getSendOffset(int index) {
        // For example index 3, baseOffset 2 and 16 groups give 3 + 57088 + 32 = 57123.
        return (index + 57088) + (this.baseOffset * this.host.getGroupCount());
    }

    @Override
    public String getAltLabel(int sendIndex) {
        Integer busId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(busId);
        return paramAddresses != null ? paramAddresses.getAltLabel(sendIndex) : getString(computeOffset(sendIndex) + 16384);
    }

    @Override
    public int getBaseOffset() {
        return super.getBaseOffset() + 2816;
    }

    @Override
    public int getCountOffset() {
        return super.getCountOffset() + 2944;
    }

    @Override
    public int getLevelOffset(int index) {
        return super.getLevelOffset(index) + 3136;
    }

    @Override
    public int getPanOffset() {
        return super.getPanOffset() + 2912;
    }

    @Override
    public String getShortLabel(int sendIndex) {
        Integer busId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(busId);
        return paramAddresses != null ? paramAddresses.getShortLabel(sendIndex) : getString(computeOffset(sendIndex) + 24576);
    }

    @Override
    public int getEqOffset(int index) {
        return super.getEqOffset(index) + 2848;
    }
}
