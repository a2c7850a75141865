/*
 * An insert effect that sets its insert node's level to 0 on each update.
 */
package blob.channelmodules;

import blob.dynamics2.InsertEffect;
import blob.model.TypedKey;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

public class TapTempoModule extends InsertEffect {

    public static final TypedKey<Integer> tapKey = TypedKey.intKey("tap");

    @Override
    public void onUpdate(Object tag) {
        // Each update writes 0 with the caller's tag.
        insertNode.level.set( 0, tag);
    }

    public TapTempoModule(ProcessorModule module, MixerBase context) {
        super(module, context);
    }
}
