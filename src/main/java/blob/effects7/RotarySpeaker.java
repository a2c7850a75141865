/*
 * Builds a page of four rotary-speaker slots bound to bank sets 0 to 3 by index, with on/off and
 * mix under typed keys and the speed and motor controls as toggles.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.rack3.ParamKeys;
import blob.model.TypedContainer;

public final class RotarySpeaker extends ModuleBase
{
	
	@Override
	public EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	
	@Override
	public String getName()
	{
		return "Rotary Speaker";
	}

	
	public RotarySpeaker(EffectModule owner)
	{
		super(owner);
	}

	
	/**
	 * Adds nothing to IndexedItem beyond the index.
	 */
	public static final class RotarySlot extends ParamItem.IndexedItem
	{
		public RotarySlot(int idx)
		{
			super(idx);
		}
	}
	
	
	@Override
	public void reset()
	{
		TypedContainer<ParamItem> page=new TypedContainer<>(ParamItem.class);

		for(int c=0;c<4;c++)
		{
			RotarySlot slot=new RotarySlot(c);
			EffectBank.ControlSet set=module.getSlot(c);

			// ON and MIX are the dynamics keys, written fully qualified because the imported
			// ParamKeys is the rack one used for PAGES; ON reads the control id "active".
			slot.bindTyped(blob.dynamics2.ParamKeys.ON, set.getControl("active").createToggle(1,"On"));
			
			slot.bindValue("lowSpeed",set.getControl("lowSpeed").createRangedParam("Lo Speed",0.1f,4f,.1f,false," Hz",1,.5f,0));
			slot.bindValue("highSpeed",set.getControl("highSpeed").createRangedParam("Hi Speed",2,9.9f,.1f,false," Hz",1,.5f,0));
			slot.bindValue("accel",set.getControl("accel").createRangedParam("Acceleration",0,100,1,false," %",0,.5f,0));
			slot.bindValue("distance",set.getControl("distance").createRangedParam("Distance",0,100,1,false," %",0,.5f,0));
			slot.bindValue("balance",set.getControl("balance").createRangedParam("Balance",-100,100,1,false," %",0,.5f,0));
			// "speed" is labelled "Fast" and "motor" "Pause"; both are toggles bound under their
			// control ids.
			slot.bindValue("speed",set.getControl("speed").createToggle(1,"Fast"));
			slot.bindValue("motor",set.getControl("motor").createToggle(1,"Pause"));
			slot.bindTyped(blob.dynamics2.ParamKeys.MIX, set.getControl("mix").createRangedParam("Mix",0,100,1,false," %",0,1,0));
		
			page.addContainerChild(slot,false);
		}
		
		addNamed(page, ParamKeys.PAGES);
	}
}
