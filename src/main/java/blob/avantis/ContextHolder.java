/*
 * A state object that also carries the mixer context, set once in the constructor; getIdentity
 * fills it.
 */
package blob.avantis;

import blob.dungeon.state.DungeonState;
import blob.effects.quad.EffectBase;

public final class ContextHolder extends DungeonState {
    public final EffectBase context;

    public ContextHolder(EffectBase context) {
        this.context = context;
    }
}
