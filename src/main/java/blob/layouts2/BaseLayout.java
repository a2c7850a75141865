/*
 * Maps send indexes to addresses in the host's parameter memory by shifting the parent's offsets
 * and giving each bus its own base. computeOffset picks that base through resolveAddress. The
 * name, label, alt and short label getters read strings at 2048 strides from it, unless a
 * ParamAddresses binding exists for the destination bus, in which case they hand off to it.
 * Because the getters call computeOffset virtually, subclasses that override it move every string
 * lookup too.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixaddr.ParamAddresses;
import blob.mixer6.MixerModel;
import java.util.HashMap;

public class BaseLayout extends blob.text.BaseLayout {
    public BaseLayout(EffectBase effect, int offset) {
        super(effect, offset);
    }

    @Override
    public int computeOffset(int sendIndex) {
        // HashMap accepts the null key; resolveAddress decides how the bus-id-to-base map is used.
        HashMap<Integer, Integer> hashMap = new HashMap();
        hashMap.put(null, 9152);
        EffectBase model = this.host;
        hashMap.put(model.matrixBus.id, 18656);
        hashMap.put(model.groupBus.id, 7104);
        return resolveAddress(sendIndex, hashMap);
    }

    @Override
    public final String getLabel(int sendIndex) {
        // A binding keyed by the destination bus replaces the computed string tables for every
        // send to that bus.
        Integer destinationBusId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(destinationBusId);
        // The label table sits 2048 past the name table; if computeOffset gives 9152, the label is
        // read at 11200.
        return paramAddresses != null ? paramAddresses.getLabel(sendIndex) : getString(computeOffset(sendIndex) + 2048);
    }

    @Override
    public int getSendOffset(int sendIndex) {
        return super.getSendOffset(sendIndex) + 2048;
    }

    @Override
    public final String getAltLabel(int sendIndex) {
        Integer destinationBusId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(destinationBusId);
        // Alt labels lie 4096 past names and short labels 6144 past them.
        return paramAddresses != null ? paramAddresses.getAltLabel(sendIndex) : getString(computeOffset(sendIndex) + 4096);
    }

    @Override
    public int getBaseOffset() {
        // Numeric offsets are the parent's moved by 256, except the send offset, which moves by
        // 2048.
        return super.getBaseOffset() + 256;
    }

    @Override
    public int getCountOffset() {
        return super.getCountOffset() + 256;
    }

    @Override
    public int getLevelOffset(int sendIndex) {
        return super.getLevelOffset(sendIndex) + 256;
    }

    @Override
    public final String getNameLabel(int sendIndex) {
        Integer destinationBusId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(destinationBusId);
        return paramAddresses != null ? paramAddresses.getNameLabel(sendIndex) : getString(computeOffset(sendIndex));
    }

    @Override
    public int getPanOffset() {
        return super.getPanOffset() + 256;
    }

    @Override
    public final String getShortLabel(int sendIndex) {
        Integer destinationBusId = this.host.findBusAt(sendIndex).id;
        ParamAddresses paramAddresses = (ParamAddresses) this.bindings.get(destinationBusId);
        return paramAddresses != null ? paramAddresses.getShortLabel(sendIndex) : getString(computeOffset(sendIndex) + 6144);
    }

    @Override
    public int getEqOffset(int sendIndex) {
        return super.getEqOffset(sendIndex) + 256;
    }
}
