/*
 * Widens the effect lookup of FxProcessor. Ids the base class already maps come back unchanged,
 * and only when the base gives a NoEffect are ids 57 to 59 mapped to three extra effects. Any
 * other id still gets a fresh NoEffect owned by this module.
 */
package blob.effects4;

import blob.binding.Effect;
import blob.binding.NoEffect;
import blob.effects6.SpeakerProcessor;
import blob.effects6.TripleDeq;
import blob.effects6.VelvetImager;
import blob.session12.MixerSessionBase;

public class ExtendedFx extends FxProcessor
{
    public ExtendedFx(FxBank root, int index, MixerSessionBase session) {
        super(root, index, session);
    }

    @Override
    public Effect<?> getEffect(int index) {
        Effect<?> ef = super.getEffect(index);
        if(!(ef instanceof NoEffect))
            return ef;
        switch(index) {
        default:
            return new NoEffect(this);

        case 57: // '9'
            return new VelvetImager(this);

        case 58: // ':'
            return new TripleDeq(this);

        case 59: // ';'
            return new SpeakerProcessor(this);
        }
    }
}
