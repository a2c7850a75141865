/*
 * Shared base that exposes the module's enabled slot and mix slot as each effect's enabled and
 * level fields.
 */
package blob.fx3;

import blob.binding.Effect;
import blob.effects15.EffectPage;
import blob.binding7.Slot;

public abstract class EffectBase extends Effect<EffectPage> {

    public final Slot<Boolean> enabled;
    public final Slot<Float> level;

    public EffectBase(EffectPage module) {
        super(module);
        this.enabled = module.enabled;
        this.level = module.mix;
    }
}
