/*
 * Defines a small-room variant of the reverb effect with its own name and a range of 0.5 to 2.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class SmallRoomReverb extends ReverbEffect
{
    @Override
    public final float[] getRange()
    {
        // A new array is returned on each call, so changing it does not affect the next call.
        return new float[] {0.5f, 2f};
    }

    @Override
    public final String getName()
    {
        return "Small Room Reverb";
    }

    public SmallRoomReverb(EffectModule core)
    {
        super(core);
    }
}
