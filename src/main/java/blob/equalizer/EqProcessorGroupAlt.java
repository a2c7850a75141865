/*
 * Same rack as EqProcessorGroup, except each of its eight slots is an ExtendedEqEffectRegistry
 * with larger effect tables.
 */
package blob.equalizer;

import blob.x322.BaseMixerSession;

public final class EqProcessorGroupAlt extends EqProcessorGroup
{
    @Override
    public final SourcedEqBand createChannel(int i, BaseMixerSession session) {
        return new ExtendedEqEffectRegistry(this,i, session);
    }
    public EqProcessorGroupAlt(BaseMixerSession model) {   super(model);    }

}
