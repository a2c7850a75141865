/*
 * Offset table for bus blocks where every address is baseOffset plus a fixed constant, and send
 * slots and blocks both step by 20. Labels and EQ offsets are left to subclasses.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

public abstract class BlockAddresses extends AddressBindingBase {

    @Override
    public int getSendOffset(int index) {
        // With baseOffset 2 and index 3 this gives 60 + 2 + 8076 = 8138.
        return (index * 20) + this.baseOffset + 8076;
    }

    @Override
    public int getBaseOffset() {
        return this.baseOffset + 4736;
    }

    @Override
    public int getCountOffset() {
        return this.baseOffset + 4836;
    }

    /**
     * The index is not used; every level index maps to the same address.
     */
    @Override
    public int getLevelOffset(int i) {
        return this.baseOffset + 8056;
    }

    @Override
    public int getPanOffset() {
        return this.baseOffset + 4776;
    }

    @Override
    public final int blockStride(Bus block) {
        return 20;
    }

    public BlockAddresses(EffectBase host, Bus block) {
        super(host, block);
    }

    public BlockAddresses(EffectBase host, Bus block, int blockOffset) {
        super(host, block, blockOffset);
    }
}
