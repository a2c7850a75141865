/*
 * Supplier whose kind picks how source is read: 0 returns a target's threshold as a String, 1 a
 * new renderer over the tag store, and 2 the SuperRack config's snapshotRecall. Any other kind
 * starts an enabled action once and returns null.
 */
package blob.channelactions;

import blob.macro.TargetController;
import blob.util2.Supplier;
import blob.param3.AbstractParameter;
import blob.layouts3.MixerStripLayout;
import blob.shared2.WorkTagStore;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class SnapshotValueSource implements Supplier {
    public final int kind;
    public final Object source;


    public SnapshotValueSource(int i, Object target) {
        kind = i;
        source = target;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                TargetController target = (TargetController) source;
                return String.valueOf(target.threshold.value);
            }
            case 1: {
                WorkTagStore metadata = (WorkTagStore) source;
                MixerStripLayout.MixerStripRenderer strips = new MixerStripLayout.MixerStripRenderer(metadata);
                return strips;
            }
        }
        // Reached for every kind except 0 and 1. Kind 2 skips this block and reads the rack below.
        if (kind != 2) {
            AbstractParameter action;
            action = (AbstractParameter) source;
            // The started flag makes activate run at most once per action across repeated get
            // calls. A disabled action is not started and is checked again on the next call.
            if (action.enabled.value && !action.started) {
                action.activate();
                action.started = true;
            }
            return null;
        }
        SuperRack chain = (SuperRack) source;
        return chain.config.snapshotRecall;
    }
}
