package blob.dynamics10;

import blob.eq3.EqChannelModel;
import blob.util2.ListUtils;
import blob.binding7.Slot;

import java.util.List;

/**
 * No controls of its own. The flags pass straight to the base, enabled is not set here, and the
 * level list holds only threshold.
 */
public final class PassthroughModule extends DynamicsBase {
    public Slot<Boolean> enabled;
    /** The auto gain switch, set by whoever builds the module. */
    public Slot<Boolean> sidechainParam;

    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.newArrayList(new Slot[]{threshold});
    }

    public PassthroughModule(EqChannelModel engine, boolean z, boolean z2, boolean z3) {
        super(engine, z, z2, z3);
    }
}
