/*
 * Rack of 16 FxProcessor modules, each with six parameters taken from a table of 96. Effects are
 * kept in 16 slots, split into two views of eight for two modes. The constructor prepares params
 * and effects before any module is built, so factory.create receives a bank whose tables already
 * exist.
 */
package blob.effects4;

import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.d5.Holder;
import blob.session12.MixerSessionBase;

import java.util.ArrayList;
import java.util.List;

public final class FxBank extends EffectRack<FxProcessor>
{
    public interface FxBankFactory
    {

        public abstract FxProcessor create(FxBank fxbank, int j, MixerSessionBase mixersessionbase);
    }


    public final List<Effect<?>> firstHalf;
    public final List<Effect<?>> secondHalf;

    @Override
    public final int getStartIndex(int chIdx) {
        // Six parameters per module. For example, module 3 starts at 18, and module 15 starts at
        // 90 and ends at 95, the last of the 96.
        return chIdx * 6;
    }

    @Override
    public final List<Effect<?>> getEffectList(int modeIdx) {
        // Only mode 1 selects the second half; 0 and every other value give the first half.
        return modeIdx != 1 ? firstHalf : secondHalf;
    }

    @Override
    public final ArrayList getSecondaryList() {
        ArrayList list = new ArrayList();
        list.add(Holder.withCode(0, "Premium"));
        list.add(Holder.withCode(1, "Standard"));
        return list;
    }

    public FxBank(MixerSessionBase session, FxBankFactory factory) {
        params = createParams(96);
        initEffects(16);
        modules = new FxProcessor[16];
        for(int i = 0; i < 16; i++)
            modules[i] = factory.create(this, i, session);

        // subList gives views backed by effects, so initEffects must have filled at least 16
        // entries or these calls throw.
        firstHalf = effects.subList(0, 8);
        secondHalf = effects.subList(8, 16);
    }
}
