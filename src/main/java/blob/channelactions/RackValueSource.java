/*
 * Supplier whose kind picks how source is read: 0 returns a target's threshold value, 1 a
 * control's channel, and 2 a new EntryListRecord sized from the provider's block size. Any other
 * kind returns the SuperRack config's open racks.
 */
package blob.channelactions;

import blob.macro.TargetController;
import blob.util2.Supplier;
import blob.control3.Control;
import blob.factory4.BlockSizeProvider;
import blob.codec3.EntryListRecord;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class RackValueSource implements Supplier {
    public final int kind;
    public final Object source;


    public RackValueSource(int i, Object target) {
        kind = i;
        source = target;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                TargetController target = (TargetController) source;
                return target.threshold.value;
            }
            case 1: {
                Control button = (Control) source;
                return button.channel;
            }
            case 2: {
                BlockSizeProvider provider = (BlockSizeProvider) source;
                // A fresh record is built on every get call, so callers never share an instance.
                EntryListRecord order = new EntryListRecord(provider.blockSize(), 16);
                return order;
            }
        }
        SuperRack chain = (SuperRack) source;
        return chain.config.openRacks;
    }
}
