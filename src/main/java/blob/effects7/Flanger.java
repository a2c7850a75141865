/*
 * Exposes flanger controls directly on the effect rather than on a page, all taken from bank
 * parameter set 0; ON, GAIN and MIX are typed keys from the dynamics ParamKeys and the rest are
 * bound by string key.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;

public final class Flanger extends ModuleBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.MODULATION;
	}
	
	
	@Override
	public String getName()
	{
		return "Flanger";
	}
	
	
	public Flanger(EffectModule owner)
	{
		super(owner);
	}
	
	
	@Override
	public void reset()
	{
		// Unlike the four-slot effects only one set is used, so sets 1 to 7 are untouched here.
		final int slotId=0;
		
		EffectBank.ControlSet set=module.getSlot(slotId);
		
		bindTyped(ParamKeys.ON, set.getControl("on").createToggle(1,"On"));

		bindValue("delay", set.getControl("delay").createRangedParam("Delay",.1f,10f,.1f,false," ms",1,.5f,0));
		bindValue("feedback", set.getControl("feedback").createRangedParam("Feedback",-100,100,.01f,false," %",2,.5f,0));
		// GAIN reads the control id "outputGain", so the binding key and the console id differ for
		// this one.
		bindTyped(ParamKeys.GAIN, set.getControl("outputGain").createRangedParam("Gain",-20,20,1,false," dB",0,.5f,0));
		bindTyped(ParamKeys.MIX, set.getControl("mix").createRangedParam("Mix",0,100,1,false," %",0,1,0));
		// "phaseInvert" and "thruZero" are toggles bound under their control ids, labelled
		// "Invert" and "thruZero".
		bindValue("phaseInvert", set.getControl("phaseInvert").createToggle(1,"Invert"));
		bindValue("depth", set.getControl("depth").createRangedParam("Depth",0,100,1,false," %",0,.5f,0));
		bindValue("rate", set.getControl("rate").createRangedParam("Rate",0.01f,50,400,true," Hz",2,.5f,0));
		bindValue("lfoShape", set.getControl("lfoShape").createRangedParam("LFO Shape",0,100,1,false," %",0,.5f,0));
		bindValue("spread", set.getControl("spread").createRangedParam("Spread",0,180,0.1f,false,"",1,.5f,0));
		bindValue("thruZero", set.getControl("thruZero").createToggle(1,"thruZero"));
		
		bindValue("lfDampFreq", set.getControl("lfDampFreq").createRangedParam("Lo Damp",20,1000,400,true," Hz",0,.5f,0));
		bindValue("hfDampFreq", set.getControl("hfDampFreq").createRangedParam("Hi Damp",1000,20000,400,true," Hz",0,.5f,0));

		bindValue("lowEqGain", set.getControl("lowEqGain").createRangedParam("Lo EQ Gain",-12,12,1,false," dB",0,.5f,0));
		bindValue("highEqGain", set.getControl("highEqGain").createRangedParam("Hi EQ Gain",-12,12,1,false," dB",0,.5f,0));
		
	}


}
