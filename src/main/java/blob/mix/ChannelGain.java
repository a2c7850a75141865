package blob.mix;

import blob.pref.ComputedValue;
import blob.mapping2.ControlBinding;
import blob.param.ParameterOwner;
import blob.binding7.Slot;

public final class ChannelGain extends ComputedValue
{
    public Slot<Float> gain;
    public Slot<Boolean> enabled;
    public Slot<Integer> mode;

    @Override
    public final void onActivated() { if(this.mode != null) { this.mode.addListener(this); return; } }

    @Override
    public final ControlBinding computeValue()
    {
        Slot<Integer> value = this.mode;
        if(value == null)
        {
            return ControlBinding.DEFAULT;
        }

        int intVal = value.get().intValue();
        // The gain source must be a ParameterOwner, or the cast throws. It gets every mode,
        // including ones that fall back to DEFAULT.
        ParameterOwner facadeXLinking = (ParameterOwner)this.gain.getSource();
        facadeXLinking.setPreset(intVal);

        // Modes 2 to 6 bind gain with enabled, and 7 binds gain alone. Any other mode, or no mode
        // slot, gives DEFAULT.
        switch(intVal)
        {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                {
                    return new ControlBinding(this.gain, this.enabled);
                }
            case 7:
                {
                    return new ControlBinding(this.gain, null);
                }
        }

        return ControlBinding.DEFAULT;
    }

    @Override
    public final void reset()
    {
        // Clears the cache and undoes the listener added in onActivated.
        this.value = null;
        if(this.mode != null)
        {
            this.mode.removeListener(this);
        }
    }

    public ChannelGain(Object options)
    {
        super(options);
    }
}
