/*
 * Extends the base sweep filter with a manual position control from params5 entry 14.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class SweepFilterManual extends SweepFilterBase
{
    @Override
    public final void reset()
    {
        super.reset();

        // Position runs from 0 to 1 in 0.1 steps and has no unit.
        this.bindValue("position", ((EffectSet) this.module).params5[14].createRangedParam("Position", 0f, 1f, 0.1f, false, "", 1, 0f, 0));
    }

    @Override
    public final String getName()
    {
        return "Sweep Filter Manual";
    }

    public SweepFilterManual(EffectModule core)
    {
        super(core);
    }
}
