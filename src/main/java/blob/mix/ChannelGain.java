/*
 * Derives a PreampControl from an integer mode slot, listening to that slot between onActivated
 * and reset. Each computed mode is also pushed into the gain parameter as a preset, and the mode
 * decides which controls the result carries.
 */
package blob.mix;

import blob.mixsession.PreampControl;
import blob.params.MutableGainParam;
import blob.binding7.Slot;

public final class ChannelGain extends blob.values.ValueHolder
{
    public Slot<Float> gain;
    public Slot<Boolean> enabled;
    public Slot<Integer> mode;

    /**
     * The listener added here is removed again in reset; without a mode slot neither step does
     * anything.
     */
    @Override
    public final void onActivated() { if(this.mode != null) { this.mode.addListener(this); return; } }

    @Override
    public final PreampControl computeValue()
    {
        Slot<Integer> value = this.mode;
        // With no mode slot the gain parameter is left untouched.
        if(value == null)
        {
            return PreampControl.DEFAULT;
        }

        int intVal = value.get().intValue();
        // The gain source must be a MutableGainParam, or the cast throws. It gets every mode,
        // including ones that fall back to DEFAULT.
        MutableGainParam facadeXLinking = (MutableGainParam)this.gain.getParameter();
        facadeXLinking.setPreset(intVal);

        // Modes 2 to 6 expose gain and enabled, mode 7 exposes only gain, and any other mode, such
        // as 0 or 8, falls through to DEFAULT.
        switch(intVal)
        {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                {
                    return new PreampControl(this.gain, this.enabled);
                }
            case 7:
                {
                    return new PreampControl(this.gain, null);
                }
        }

        return PreampControl.DEFAULT;
    }

    @Override
    public final void reset()
    {
        this.value = null;
        if(this.mode != null)
        {
            this.mode.removeListener(this);
        }
    }

    public ChannelGain(PreampControl options)
    {
        super(options);
    }
}
