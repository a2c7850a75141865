/*
 * Variant of EarlyRefMono that reports the name Gated Rev and offers two type options, Type-A and
 * Type-B, stored as 0 and 1.
 */
package blob.effects;

import blob.pitch.EffectBase;
import blob.d5.Option;

public class GatedReverb extends EarlyRefMono {
    @Override
    public final Option[] getTypeOptions() {
        return new Option[]{
                new Option("Type-A", 0, 0),
                new Option("Type-B", 1, 1)
        };
    }

    @Override
    public String getName() {
        return "Gated Rev";
    }

    public GatedReverb(EffectBase effectBase, int category, int plugin) {
        super(effectBase, category, plugin);
    }
}
