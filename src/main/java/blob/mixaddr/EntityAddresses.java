/*
 * Base for ParamAddresses implementations that work from an owning effect rather than a bus block,
 * leaving all address methods to subclasses.
 */
package blob.mixaddr;

import blob.dungeon.state.DungeonState;
import blob.effects.quad.EffectBase;

public abstract class EntityAddresses extends DungeonState implements ParamAddresses {
    public final EffectBase owner;

    public EntityAddresses(EffectBase effect) {
        this.owner = effect;
    }
}
