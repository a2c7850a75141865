/*
 * Defines a stereo chorus by reusing MonoChorusEffect unchanged and only giving it its own name.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class StereoChorus extends MonoChorusEffect
{
    @Override
    public final String getName()
    {
        return "Stereo Chorus";
    }

    public StereoChorus(EffectModule core)
    {
        super(core);
    }
}
