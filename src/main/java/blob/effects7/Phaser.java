/*
 * Declares the parameters of a phaser effect. reset binds the controls of set 0: two rate and
 * manual pairs, high and low EQ, three stepped selectors for mode, sweep and stage count, and the
 * depth, feedback, spin, mix and gain controls.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class Phaser extends ModuleBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.MODULATION;
	}
	
	@Override
	public final void reset()
	{
		EffectBank.ControlSet ps = paramSets.getSet(0);
		
		// On is the only control bound with a typed key; every other control is bound by string
		// name.
		bindTyped(ParamKeys.ON, ps.getControl("on").toggle(1, "On"));
		
		// Both pairs use the same ranges: rate runs from 0.01 to 40 Hz and manual from 500 to
		// 24000 Hz.
		bindValue("rate1", ps.getControl("rate1").createRangedParam("Rate 1", 0.01f, 40, 400, true, " Hz", 0, 0.5f, 0));
		
		bindValue("manual1", ps.getControl("manual1").createRangedParam("Manual 1", 500.0f, 24000, 400, true, " Hz", 0, 0.5f, 0));
		
		bindValue("rate2", ps.getControl("rate2").createRangedParam("Rate 2", 0.01f, 40, 400, true, " Hz", 0, 0.5f, 0));
		
		bindValue("manual2", ps.getControl("manual2").createRangedParam("Manual 2", 500.0f, 24000, 400, true, " Hz", 0, 0.5f, 0));
		
		bindValue("hiEq", ps.getControl("hiEq").createRangedParam("Hi Eq", -12, 12, 1, false, " dB", 0, 0.5f, 0));
		bindValue("loEq", ps.getControl("loEq").createRangedParam("Lo Eq", -12, 12, 1, false, " dB", 0, 0.5f, 0));
		
		// Each selector pairs a label with stored values 0 to 4 in order. For stages the labels
		// run from 2 to 6, so a stored value of 0 means two stages.
		bindValue("m", new IntValueBinding(ps.getControl("mode"), new SteppedSlider("Mode", new Option[] {
										new Option("Single", 0, 0), new Option("Dual Series", 1, 1), new Option("Dual Parallel", 2, 2), new Option("Linked Series", 3, 3), new Option("Linked Parallel", 4, 4)})));

		bindValue("s", new IntValueBinding(ps.getControl("sweep"), new SteppedSlider("Sweep", new Option[] {
										new Option("Log", 0, 0), new Option("Lin", 1, 1), new Option("Exp", 2, 2), new Option("LFO+ENV", 3, 3), new Option("LFO-ENV", 4, 4)})));
		
		bindValue("st", new IntValueBinding(ps.getControl("stages"), new SteppedSlider("Stages", new Option[] {
										new Option("2", 0, 0), new Option("3", 1, 1), new Option("4", 2, 2), new Option("5", 3, 3), new Option("6", 4, 4)})));
		
		bindValue("depth", ps.getControl("depth").createRangedParam("Depth", 0.0f, 100, 1, false, " %", 0, 0.5f, 0));
		
		bindValue("feedback", ps.getControl("feedback").createRangedParam("Feedback", -100.0f, 100, 1, false, " %", 0, 0.5f, 0));

		bindValue("spin", ps.getControl("spin").createRangedParam("Spin", 0.0f, 100, 1, false, " %", 0, 0.5f, 0));
		
		// The mix key is backed by the control named blend. Feedback is the only percentage that
		// goes negative, spanning -100 to 100 %.
		bindValue("mix", ps.getControl("blend").createRangedParam("Mix", 0.0f, 100, 1, false, " %", 0, 1.0f, 0));
		bindValue("gain", ps.getControl("gain").createRangedParam("Gain", -12.0f, 12, 1, false, " dB", 0, 0.5f, 0));
	}
	
	@Override
	public String getName()
	{
		return "Phaser";
	}
	
	public Phaser(EffectModule eb)
	{
		super(eb);
	}
}
