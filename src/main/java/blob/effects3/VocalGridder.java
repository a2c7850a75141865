/*
 * Binds a pitch-grid effect's controls onto a rack module. It covers speed and tolerances, the
 * reference pitch, key and scale, and a "notes" list with one direction selector per note name
 * from VocalTuner, then bypass and global key.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.model.ListNode;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class VocalGridder
extends FxBase
{
	@Override public EffectType getCategory()
	{
		return EffectType.PITCH;
	}


	public VocalGridder(EffectModule module)
	{
		super(module);
	}


	@Override
	public String getName()
	{
		return "Vocal Gridder";
	}


	@Override
	public void reset()
	{
		RackBase mod=(RackBase)module;

		bindValue("speed",             new FloatValueBinding(mod.params2[0], new TextLabel(1,20,1,"","Speed",0)));
		bindValue("tTol",              new FloatValueBinding(mod.params2[1], new TextLabel(1,200,1," ms","Time Tolerance",0)));
		bindValue("pTol",              mod.params2[5].createRangedParam("Pitch Tolerance",0,100,0.5f,false," %",0,0.5f,0));

		bindValue("refP",              mod.params2[18].createRangedParam("Ref Pitch",430,450,1,false," Hz",0,0.5f,0));
		bindValue("key",               mod.params2[3].createSelectEffect("Key",VocalTuner.noteNames,0));
		bindValue("scale",             mod.params2[4].createSelectEffect("Scale",new String[]{"Major","Minor","Chromatic"},0));

		ListNode notes=new ListNode();
		notes.getModel().key="notes";

		// Four choices per note, one fewer than VocalTuner offers.
		String[] noteDirs=new String[]{"","-","<-","->"};

		// Notes take params 6 to 17, one per entry of VocalTuner.noteNames, ending just below refP
		// at 18; a longer name array would reach that slot. Every entry is bound under an empty
		// key.
		for(int i=0;i<VocalTuner.noteNames.length;i++)
			notes.bindValue("",mod.params2[6+i].createSelectEffect(VocalTuner.noteNames[i],noteDirs,0));

		addContainerChild(notes,false);
		bindValue("bypass",            mod.params2[21].createToggle(1,"Bypass"));
		bindValue("gk",                mod.params2[22].createToggle(1,"Global Key"));
	}
}
