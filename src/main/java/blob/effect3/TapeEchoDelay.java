/*
 * Defines a tape echo by reusing MonoDelayEffect unchanged and only giving it its own name.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class TapeEchoDelay extends MonoDelayEffect
{
    @Override
    public final String getName()
    {
        return "Tape Echo Delay";
    }

    public TapeEchoDelay(EffectModule core)
    {
        super(core);
    }
}
