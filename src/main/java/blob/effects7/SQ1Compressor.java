/*
 * Builds a page of four compressor/gate slots bound to bank sets 0 to 3. Within each slot one gate
 * toggle selects between two curves for attack, release and ratio, and ON is bound through
 * NotBinding on the console's bypass control.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.NotBinding;
import blob.binding4.PropertyFactory;
import blob.param.curve.DecayCurve.BooleanSwitchCurve;
import blob.dsp.CurveParam;
import blob.dsp.LogCurveParam;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.binding7.Slot;
import blob.rack3.ParamKeys;
import blob.model.TypedContainer;
import blob.wing.LinkedSource;

public final class SQ1Compressor extends ModuleBase
{
	public static final class SQ1Slot extends ParamItem.IndexedItem
	{
		public SQ1Slot(int idx)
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
		return "SQ1 Compressor";
	}
	
	
	public SQ1Compressor(EffectModule owner)
	{
		super(owner);
	}

	
	@Override
	public void reset()
	{
		TypedContainer<ParamItem> page=new TypedContainer<>(ParamItem.class);

		for(int c=0;c<4;c++)
		{
			SQ1Slot slot=new SQ1Slot(c);
			EffectBank.ControlSet set=module.getSlot(c);

			// The "bypass" toggle is wrapped in NotBinding before being exposed under ON.
			slot.bindTyped(blob.dynamics2.ParamKeys.ON,new NotBinding(set.getControl("bypass").createToggle(1,"On")));
			// This one gate toggle instance is bound as "mg" and reused by the attack, release and
			// ratio bindings below, so all three follow the same control.
			Slot<Boolean> gate=set.getControl("gate").createToggle(1,"Gate");
			slot.bindValue("mg", gate);

			// attack, release and ratio switch their curves depending on the gate mode
			
			slot.bindTyped(CompressorKeys.THRESHOLD,
				new PropertyFactory.FloatValueBinding(set.getControl("threshold"),
					new CurveParam(new float[] {-50,-15,15,25,25}," dB",2,"Threshold",0.5f)));
			
			// Each switched binding is also wrapped in LinkedSource together with the gate toggle
			// it switches on; threshold and hold use a single CurveParam instead.
			slot.bindTyped(CompressorKeys.ATTACK,
				new LinkedSource<>(new PropertyFactory.FloatValueBinding(set.getControl("attack"),
					new BooleanSwitchCurve(gate,
						new CurveParam(new float[] {100e-6f,1e-3f,6e-3f,40e-3f,40e-3f}," s",2,"Attack",0.5f),
						new CurveParam(new float[] {20e-6f,260e-6f,2.25e-3f,2.25e-3f}," s",2,"Attack",0.5f))),gate));

			slot.bindTyped(CompressorKeys.RELEASE,
				new LinkedSource<>(
					new PropertyFactory.FloatValueBinding(set.getControl("release"),
						new BooleanSwitchCurve(gate,
							new CurveParam(new float[] {50e-3f,80e-3f,140e-3f,200e-3f,400e-3f,1.6f,2,2}," s",1,"Release",0.5f),
							new CurveParam(new float[] {2e-3f,48e-3f,150e-3f,223e-3f,525e-3f,1.28f,1.56f,1.56f}," s",2,"Release",0.5f))),gate));					
			
			slot.bindTyped(CompressorKeys.HOLD,
				new PropertyFactory.FloatValueBinding(set.getControl("gateHold"),
						new CurveParam(new float[] {100e-6f,60e-3f,125e-3f,238e-3f,410e-3f,740e-3f,2.18f,2.18f}," s",1,"Hold",0.5f)));
			
			// The console control id is "ratioRange", and both curves share the label
			// "Ratio/Range" while carrying different units, empty and " dB".
			slot.bindTyped(CompressorKeys.RATIO,
				new LinkedSource<>(new PropertyFactory.FloatValueBinding(set.getControl("ratioRange"),
					new BooleanSwitchCurve(gate,
						new CurveParam(new float[] {25,11,4.1f,3,2,1.2f,1,1},"",2,"Ratio/Range",0.9f),
						new CurveParam(new float[] {-100,-65,-25,-16,-10,-2.5f,0,0}," dB",2,"Ratio/Range",0.9f))),gate));

			slot.bindTyped(blob.dynamics2.ParamKeys.GAIN, set.getControl("gain").createRangedParam("Comp Gain",0,30,.1f,false," dB",1,0,0));
					
			// Side-chain toggles use short keys that differ from their control ids: "filter" is
			// "sco", "narrow" is "q1" and "wide" is "q2".
			slot.bindValue("sco", set.getControl("filter").createToggle(1,"SC On"));
			slot.bindValue("q1", set.getControl("narrow").createToggle(1,"SC Narrow"));
			slot.bindValue("q2", set.getControl("wide").createToggle(1,"SC Wide"));

			// Side-chain frequency uses LogCurveParam rather than CurveParam and is bound under
			// key "scf".
			slot.bindValue("scf", new PropertyFactory.FloatValueBinding(set.getControl("sideChainFreq"),
				new LogCurveParam(new float[] {40,200,800,16000,16000}," Hz",1,"SC Freq",.5f)));

			page.addContainerChild(slot,false);
		}
		
		addNamed(page, ParamKeys.PAGES);
	}

}
