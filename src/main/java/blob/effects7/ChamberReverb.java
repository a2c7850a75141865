/*
 * Declares the parameters of a chamber reverb effect. reset binds each control of set 0 under a
 * module key, mostly as ranged params. HF damping uses HzParam, and decay is built from the size
 * binding.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.UnitCurve;
import blob.dsp.LogDecayParam;
import blob.format.SerialHelper;
import blob.wing.LinkedSource;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class ChamberReverb extends ModuleBase
{
	/**
	 * A UnitCurve whose display text is the denormalized value formatted by
	 * SerialHelper.formatFrequency rather than by plain unit formatting.
	 */
	public static final class HzParam extends UnitCurve
	{
		public String formatValue(float val)
		{
			return SerialHelper.formatFrequency(denormalize(val));
		}

		public HzParam(float lowest, float highest, float position, String u, int round, String name)
		{
			super(lowest, highest, position, u, round, name);
		}
	}
	
	@Override
	public EffectType getCategory()
	{
		return EffectType.REVERB;
	}

	@Override
	public final void reset()
	{
		EffectBank.ControlSet ps = paramSets.getSet(0);
			
		// Module keys differ from control names in several places (lfXover from xOver, pDly from
		// preDelay, diff from diffusion), so lookups by key must use the first-argument names.
		bindValue("lfCut", ps.getControl("lFCut").createRangedParam("Lo-Cut", 10.0f, 500, 500, true, " Hz", 0, 0.2f, 0));

		bindValue("lfDecay", ps.getControl("lFDecay").createRangedParam("LF Decay", 0.5f, 2, 500, true, "", 1, 0.2f, 0));
		
		bindValue("lfXover", ps.getControl("xOver").createRangedParam("LF X-Over", 20.0f, 500, 500, true, " Hz", 0, 0.2f, 0));
		
		bindValue("hfDamp", new FloatValueBinding(ps.getControl("hFDamp"), new HzParam(1000, 20000, 500, " Hz",0, "HF Damp")));
		
		bindValue("hfCut", ps.getControl("hFCut").createRangedParam("Hi-Cut", 0.2f, 20, 500, true, " kHz", 1, 1.0f, 0));
		
		bindValue("pDly", ps.getControl("preDelay").createRangedParam("Pre Delay", 0.0f, 200, 1, false, " ms", 0, 0.2f, 0));
		
		// Size is held in a local because the decay binding below is built from it, so it has to
		// exist before decay is created.
		FloatValueBinding size = ps.getControl("size").createRangedParam("Size", 1.0f, 100, 1, false, " %", 0, 0.5f, 0);
		
		bindValue("size", size);

		// LogDecayParam receives the size binding, and LinkedSource pairs the decay binding with
		// size, instead of decay being a standalone ranged param.
		bindValue("decay", new LinkedSource(new FloatValueBinding(ps.getControl("decay"), new LogDecayParam(size, 100, 400, 4600)), size));
		
		bindValue("diff", ps.getControl("diffusion").createRangedParam("Diffusion", 0, 100, 1, false, " %", 0, 0.5f, 0));
		bindValue("contourTime", ps.getControl("contourTime").createRangedParam("Contour Time", 0, 100, 1, false, " %", 0, 0.5f, 0));		
		bindValue("modulation", ps.getControl("modulation").createRangedParam("Modulation", 0, 100, 1, false, " %", 0, 0.5f, 0));
		bindValue("mix", ps.getControl("mix").createRangedParam("Mix", 0.0f, 100, 1, false, " %", 0, 1.0f, 0));
		
		bindValue("on", ps.getControl("on").toggle(1, "On"));
	}

	@Override
	public String getName()
	{
		return "Chamber Reverb";
	}

	public ChamberReverb(EffectModule eb)
	{
		super(eb);
	}
}
