/*
 * Address table for one channel that holds no routes of its own. Every label lookup goes to a
 * DeviceAddresses layout over host.inputBus, passing label-specific overrides that take precedence
 * over the layout's own. The numeric offsets derive from the layout's baseOffset.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;

import java.util.HashMap;

public final class ChannelAddresses extends EntityAddresses {

    public final DeviceAddresses layout;

    public ChannelAddresses(EffectBase host, int bankStart, int channelId) {
        super(host);
        // The layout offset is channelId * 2 - bankStart * 4; for example, bankStart 1 and
        // channelId 3 give 2.
        layout = new DeviceAddresses(host, (channelId * 2) - (bankStart * 4));
    }

    @Override
    public final String getLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 4488);
        return describe(layout.resolveAddress(v, overrides));
    }

    @Override
    public final int getSendOffset(int index) {
        // Sixteen send slots per layout offset: baseOffset 2 and index 1 give 32 + 4848 + 1 =
        // 4881.
        return (layout.baseOffset * 16) + 4848 + index;
    }

    @Override
    public final String getAltLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 4608);
        return describe(layout.resolveAddress(v, overrides));
    }

    @Override
    public final int getBaseOffset() {
        return layout.baseOffset + 4224;
    }

    @Override
    public final int getCountOffset() {
        return layout.baseOffset + 4240;
    }

    @Override
    public final int getLevelOffset(int i) {
        return layout.baseOffset + 4244 + i;
    }

    @Override
    public final String getNameLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 4368);
        // Buses matching the owner's input bus get 4248; all others fall back to the default under
        // the null key.
        overrides.put(owner.inputBus.id, 4248);
        return describe(layout.resolveAddress(v, overrides));
    }

    @Override
    public final int getPanOffset() {
        return layout.baseOffset + 4236;
    }

    @Override
    public final String getShortLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 4728);
        return describe(layout.resolveAddress(v, overrides));
    }

    @Override
    public final int getEqOffset(int param) {
        int baseAddr = layout.baseOffset;
        // Only param 0 has its own address; any other value maps to the second one.
        if (param == 0) {
            return baseAddr + 4228;
        }
        return baseAddr + 4232;
    }
}
