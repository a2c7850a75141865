/*
 * A reverb variant that keeps ReverbModule's controls and adds a Type-A/Type-B selector bound to
 * bank entry 0.
 */
package blob.pitch;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.fx5.ReverbModule;

public class GatedReverbModule extends ReverbModule
{
	public GatedReverbModule(EffectBase params, int type, int mode) 
	{
		super(params, type, mode);
	}

	@Override
	public String getName() 
	{
		return "Gated Reverb";
	}

	@Override
	public final void reset()
	{
		// Runs first, so the base reverb controls are in place before the extra "type" control is
		// added.
		super.reset();
		ReverbParamFactory factory = ((EffectBase) module).bank[0];
		Option[] options = 
		{
			new Option("Type-A", 0, 0),
			new Option("Type-B", 1, 1)
		};
		SteppedSlider s = new SteppedSlider("Type A/B", options);
		addParam("type", factory.bindInteger(s));
	}
}
