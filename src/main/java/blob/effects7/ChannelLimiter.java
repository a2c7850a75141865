/*
 * Declares the parameters of a four-slot limiter effect. reset creates one LimiterSlot for each of
 * control sets 0 to 3 and binds its controls, the on switch under ParamKeys.ON and the rest under
 * string keys. It then adds the four slots as one container under the PAGES key.
 */
package blob.effects7;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding.ParamItem.IndexedItem;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.model.TypedContainer;

public final class ChannelLimiter extends ModuleBase
{
	public static final class LimiterSlot extends IndexedItem
	{
		public LimiterSlot(int index)
		{
			super(index);
		}
	}
	
	@Override
	public final EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}
	
	@Override
	public final void reset()
	{
		{
			TypedContainer limiters = new TypedContainer(ParamItem.class);
			
			// Slot i draws every control from control set i, so slot order follows set order.
			for(int i=0;i<4;i++)
			{
				DataModelNode d = new LimiterSlot(i);
				
				EffectBank.ControlSet ps1 = paramSets.getSet(i);
				
				// The on switch is the only control bound with a typed key; every other control in
				// the slot is bound by string name.
				d.bindTyped(ParamKeys.ON, ps1.getControl("on").toggle(1, "On"));
				d.bindValue("mode",  ps1.getControl("mode").toggle(1, "Brickwall"));
				d.bindValue("inputGain", ps1.getControl("inputGain").createRangedParam("Input Gain", -20, 40, 0.01f, false, " dB", 2, 0.5f, 0));
				// The Lo and Hi groups use identical ranges: threshold -30 to 24 dB, attack 0.4 to
				// 200 ms and release 10 to 2000 ms, each with the same step and decimals.
				d.bindValue("thresholdLo", ps1.getControl("thresholdLo").createRangedParam("Threshold", -30, 24, 0.01f, false, " dB", 2, 0.5f, 0));
				d.bindValue("attackLo", ps1.getControl("attackLo").createRangedParam("Attack", 0.4f, 200, 0.1f, false, " ms", 1, 0.5f, 0));
				d.bindValue("releaseLo", ps1.getControl("releaseLo").createRangedParam("Release", 10, 2000, 0.1f, false, " ms", 1, 0.5f, 0));
				d.bindValue("xoverEnable", ps1.getControl("xoverEnable").toggle(1, "X-Over"));
				d.bindValue("xover", ps1.getControl("xover").createRangedParam("Crossover", 16, 25000, 400, true, " Hz", 2, 0.5f, 0));
				
				d.bindValue("thresholdHi", ps1.getControl("thresholdHi").createRangedParam("Threshold", -30, 24, 0.01f, false, " dB", 2, 0.5f, 0));
				d.bindValue("attackHi", ps1.getControl("attackHi").createRangedParam("Attack", 0.4f, 200, 0.1f, false, " ms", 1, 0.5f, 0));
				d.bindValue("releaseHi", ps1.getControl("releaseHi").createRangedParam("Release", 10, 2000, 0.1f, false, " ms", 1, 0.5f, 0));
				
				d.bindValue("kneeType", ps1.getControl("kneeType").toggle(1, "Soft"));
				d.bindValue("inputGain", ps1.getControl("inputGain").createRangedParam("Input Gain", -20, 40, 0.01f, false, " dB", 2, 0.5f, 0));
				d.bindValue("outputGain", ps1.getControl("outputGain").createRangedParam("Output Gain", -20, 0, 0.01f, false, " dB", 2, 0.5f, 0));
				// This attack spans only 0.05 to 1 ms with two decimals, far shorter than the Lo
				// and Hi attacks. The output gain above can only cut, from -20 to 0 dB.
				d.bindValue("attack", ps1.getControl("attack").createRangedParam("Attack", 0.05f, 1, 0.01f, false, " ms", 2, 0.5f, 0));
				d.bindValue("release", ps1.getControl("release").createRangedParam("Release", 10.0f, 500, 0.1f, false, " ms", 1, 0.5f, 0));
				
				// Each slot becomes a child of limiters, and the container itself is registered
				// once, after all four slots are built.
				limiters.addContainerChild(d, false);
			}
			
			addNamed(limiters, PAGES);
		}
	}
	
	@Override
	public String getName()
	{
		return "Channel Limiter";
	}
	
	public ChannelLimiter(EffectModule eb)
	{
		super(eb);
	}
}
