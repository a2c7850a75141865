/*
 * Reuses the DeEsser setup with one change: before the inherited reset runs, parameters 0 and 2 of
 * the rack each get a new SerialHelper(5) as their mapper.
 */
package blob.effects18;

import blob.binding.EffectModule;
import blob.deesser.DeEsser;
import blob.format.SerialHelper;
import blob.rack.RackBase;

public final class DefaultRoutingEffect extends DeEsser {
    public DefaultRoutingEffect(EffectModule module) {
        super(module);
    }

    @Override
    public final void reset() {
        EffectModule module = this.module;
        ((RackBase) module).getParam(0).mapper = new SerialHelper(5);
        ((RackBase) module).getParam(2).mapper = new SerialHelper(5);
        super.reset();
    }
}
