/*
 * Rack that supplies this package's effect slots: each createEffect call builds a new slot tied to
 * this factory, the given index, mixer and path. The superclass is written fully qualified because
 * this package declares its own EffectRack.
 */
package blob.delaymods;

import blob.paths3.PathBuilder;
import blob.pitch.EffectSlot;
import blob.console9.AbstractMixerSession;

public final class EffectFactory extends blob.pitch.EffectRack {
    public EffectFactory(AbstractMixerSession mixer, PathBuilder path) {
        super(mixer, path);
    }

    @Override
    public final EffectSlot createEffect(int slotIndex, AbstractMixerSession mixer, PathBuilder path) {
        return new EffectRack(this, slotIndex, mixer, path);
    }
}
