/*
 * Address table fixed to the host's input bus. Numeric offsets are baseOffset plus constants, and
 * each label resolves through resolveAddress with its own default override. Only getNameLabel
 * gives the input bus a separate value.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;

import java.util.HashMap;

public final class DeviceAddresses extends AddressTable {
    @Override
    public final String getLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 8800);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public final int getSendOffset(int index) {
        // Each offset step spans host.getInputCount() send slots: with 16 inputs, baseOffset 2 and
        // index 1 give 32 + 1 + 13120 = 13153.
        return (this.baseOffset * this.host.getInputCount()) + index + 13120;
    }

    @Override
    public final String getAltLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 10240);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public final int getBaseOffset() {
        return this.baseOffset + 5632;
    }

    @Override
    public final int getCountOffset() {
        return this.baseOffset + 5824;
    }

    @Override
    public final int getLevelOffset(int i) {
        return this.baseOffset + 5872;
    }

    @Override
    public final String getNameLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(this.host.inputBus.id, 5920);
        overrides.put(null, 7360);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public final int getPanOffset() {
        return this.baseOffset + 5776;
    }

    @Override
    public final String getShortLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 11680);
        return describe(resolveAddress(v, overrides));
    }

    /**
     * Any param other than 0 skips past the input and aux counts. With 16 inputs, 4 auxes and
     * baseOffset 1, that is 5680 + 16 + 4 + 2 + 1 = 5703.
     */
    @Override
    public final int getEqOffset(int param) {
        if (param == 0) {
            return this.baseOffset + 5680;
        }
        EffectBase effectBase = this.host;
        return (effectBase.inputBus.count + 5680) + effectBase.auxBus.count + 2 + this.baseOffset;
    }

    public DeviceAddresses(EffectBase host, int baseOffset) {
        super(host, host.inputBus, baseOffset);
    }
}
