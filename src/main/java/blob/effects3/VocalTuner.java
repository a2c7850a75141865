/*
 * Binds a pitch-correction effect's controls onto a rack module in the same shape as VocalGridder,
 * but with its own parameter indexes and a fifth per-note choice. Its noteNames array is also read
 * by VocalGridder and QuadHarmoniser for their key selectors.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.model.ListNode;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class VocalTuner
extends FxBase
{
	/**
	 * Twelve names; the note loops here and in VocalGridder size themselves from this length, so
	 * it also fixes which params those loops bind.
	 */
	public static final String[] noteNames=new String[]{"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};


	@Override public EffectType getCategory()
	{
		return EffectType.PITCH;
	}


	public VocalTuner(EffectModule module)
	{
		super(module);
	}


	@Override
	public String getName()
	{
		return "Vocal Tuner";
	}


	@Override
	public void reset()
	{
		RackBase mod=(RackBase)module;

		bindValue("retune",            new FloatValueBinding(mod.params2[0], new TextLabel(10,200,1," ms","Retune",0)));
		bindValue("trans",             new FloatValueBinding(mod.params2[1], new TextLabel(10,200,1," ms","Transition",0)));
		bindValue("corr",              mod.params2[2].createRangedParam("Correction",0,100,0.5f,false," %",0,0.5f,0));

		bindValue("refP",              mod.params2[17].createRangedParam("Ref Pitch",430,450,1,false," Hz",0,0.5f,0));
		bindValue("key",               mod.params2[3].createSelectEffect("Key",noteNames,0));
		bindValue("scale",             mod.params2[4].createSelectEffect("Scale",new String[]{"Major","Minor","Chromatic"},0));

		ListNode notes=new ListNode();
		notes.getModel().key="notes";

		String[] noteDirs=new String[]{"","-","<-","->","x"};

		// Notes take params 5 to 16, just below refP at 17, while gk sits far off at 62.
		for(int i=0;i<noteNames.length;i++)
			notes.bindValue("",mod.params2[5+i].createSelectEffect(noteNames[i],noteDirs,0));

		addContainerChild(notes,false);
		bindValue("bypass",            mod.params2[20].createToggle(1,"Bypass"));
		bindValue("gk",                mod.params2[62].createToggle(1,"Global Key"));
	}
}
