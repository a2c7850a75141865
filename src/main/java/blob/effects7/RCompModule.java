/*
 * Builds a page of four compressor slots; slot c binds to bank set c and keeps a reference to bank
 * processor 2c. Six controls use typed compressor keys and two use string keys.
 */
package blob.effects7;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.rack3.ParamKeys;
import blob.model.TypedContainer;

public final class RCompModule extends ModuleBase
{
	public static final class RCompSlot extends ParamItem.IndexedItem
	{
		/**
		 * Assigned in reset from the bank's shared processors array; the slot does not create its
		 * own.
		 */
		public ChannelSend processor;

		public RCompSlot(int idx)
		{
			super(idx);
		}
	}
	
	@Override
	public EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}

	
	@Override
	public String getName()
	{
		return "R-Comp";
	}


	@Override
	public void reset()
	{
		TypedContainer<ParamItem> page=new TypedContainer<>(ParamItem.class);
		
		for(int c=0;c<4;c++)
		{
			RCompSlot slot=new RCompSlot(c);
			// Set c and processor 2c are paired, e.g. slot 3 gets set 3 and processor 6, so odd
			// processors are not referenced by this effect.
			EffectBank.ControlSet set=module.getSlot(c);
			// each slot uses every second processor
			slot.processor=module.processors[c*2];
			
			PropertyFactory.FloatValueBinding inGain=set.getControl("inputGain").createRangedParam("Input",-18,18,.1f,false," dB",1,.5f,0);
			slot.bindTyped(CompressorKeys.IN_GAIN, inGain);
			
			PropertyFactory.FloatValueBinding ratio=set.getControl("ratio").createRangedParam("Ratio",0,1,.01f,false,"",2,.5f,0);
			slot.bindTyped(CompressorKeys.RATIO, ratio);
			
			PropertyFactory.FloatValueBinding thresh=set.getControl("threshold").createRangedParam("Thr",-50,-10,.1f,false," dB",1,1f,0);
			slot.bindTyped(CompressorKeys.THRESHOLD, thresh);
			
			PropertyFactory.FloatValueBinding attack=set.getControl("attack").createRangedParam("Attack",0,0.15f,.01f,false," ms",2,.5f,0);
			slot.bindTyped(CompressorKeys.ATTACK, attack);

			PropertyFactory.FloatValueBinding release=set.getControl("release").createRangedParam("Release",.1f,4,.1f,false," ms",2,.5f,0);
			slot.bindTyped(CompressorKeys.RELEASE, release);
			
			// Control id "compGain" is exposed under the dynamics GAIN key, written fully
			// qualified because the imported ParamKeys is the rack one used for PAGES.
			PropertyFactory.FloatValueBinding outGain=set.getControl("compGain").createRangedParam("Output",0,40,.1f,false," dB",1,.5f,0);
			slot.bindTyped(blob.dynamics2.ParamKeys.GAIN, outGain);
			
			// These string keys differ from their control ids: "wetDryMix" is bound as "dryWet"
			// and "compAutoRelease" as "autoRel".
			slot.bindValue("dryWet", set.getControl("wetDryMix").createRangedParam("Dry/Wet", 0, 100, .1f, false, " %", 0, 1, 0));
			slot.bindValue("autoRel", set.getControl("compAutoRelease").createToggle(1,"Auto Rel."));
		
			page.addContainerChild(slot,false);
		}
		
		addNamed(page, ParamKeys.PAGES);
	}


	public RCompModule(EffectModule owner)
	{
		super(owner);
	}
}
