/*
 * Builds a page of four bass-enhancement slots, one for each bank parameter set 0 to 3, each
 * binding six controls from its ControlSet under keys equal to the control ids.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding7.Slot;
import blob.rack3.ParamKeys;
import blob.model.TypedContainer;

public final class EnlightenmentBass extends ModuleBase
{
	public static final class EnlightenmentSlot extends ParamItem.IndexedItem
	{
		/**
		 * Set during reset to the same toggles bound under "active" and "solo", so code holding
		 * the slot can reach them without a key lookup.
		 */
		public Slot<Boolean> activeToggle;
		public Slot<Boolean> soloToggle;

		public EnlightenmentSlot(int idx)
		{
			super(idx);
		}
	}
	
	@Override
	public EffectType getCategory()
	{
		return EffectType.MISC;
	}

	
	@Override
	public String getName()
	{
		return "Enlightenment Bass";
	}


	@Override
	public void reset()
	{
		TypedContainer<ParamItem> page=new TypedContainer<>(ParamItem.class);

		for(int c=0;c<4;c++)
		{
			EnlightenmentSlot slot=new EnlightenmentSlot(c);
			// Slot c binds to bank set c, so these controls are shared with any other effect
			// reading sets 0 to 3.
			EffectBank.ControlSet set=module.getSlot(c);

 			slot.bindValue("intensity",set.getControl("intensity").createRangedParam("Intensity",-26,6,.1f,false," dB",1,.5f,0));
 			slot.bindValue("crossFreq",set.getControl("crossFreq").createRangedParam("X-Over",32,256,1,false," Hz",0,.5f,0));
 			slot.bindValue("bassGain",set.getControl("bassGain").createRangedParam("Sub level",-60,0,.1f,false," dB",1,1,0));
 			slot.bindValue("outGain",set.getControl("outGain").createRangedParam("Out gain",-24,0,.1f,false," dB",1,1,0));
 			
 			slot.bindValue("active",slot.activeToggle=set.getControl("active").createToggle(1,"On"));
 			slot.bindValue("solo",slot.soloToggle=set.getControl("solo").createToggle(1,"Solo"));

			page.addContainerChild(slot,false);
		}

		addNamed(page, ParamKeys.PAGES);
	}




	public EnlightenmentBass(EffectModule owner)
	{
		super(owner);
	}

	
}
