/*
 * Abstract Effect base that only passes its module on to the Effect constructor.
 */
package blob.effects4;

import blob.binding.Effect;
import blob.binding.EffectModule;

public abstract class FxBase extends Effect {
    public FxBase(EffectModule module) {
        super(module);
    }
}
