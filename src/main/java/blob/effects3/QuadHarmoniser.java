/*
 * Builds the four-voice harmoniser layout on a rack module, overriding the parent's reset without
 * calling it. It binds the global key settings, a "voices" list of four voice nodes, then the
 * shared reverb, chorus and variation controls.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.model.ListNode;
import blob.rack.RackBase;

public final class QuadHarmoniser
extends DualHarmoniser
{
	@Override
	public String getName()
	{
		return "Quad Harmoniser";
	}


	@Override
	public void reset()
	{
		RackBase mod=(RackBase)module;

		//----------------------------------------------------------------+---------------------------------------------+-------------
		bindValue("key",               mod.params2[23].createSelectEffect("Key",VocalTuner.noteNames,0));
		bindValue("scale",             mod.params2[24].createSelectEffect("Scale",new String[]{"Major","Minor"},0));
		bindValue("gk",                mod.params2[29].createToggle(1,"Global Key"));

		// Voices start at params 0, 5, 10 and 15, five slots apart; the list's key is set before
		// the list is added to this node.
		ListNode voices2=new ListNode();
		voices2.getModel().key="voices";
		voices2.addContainerChild(buildVoice(0),false);
		voices2.addContainerChild(buildVoice(5),false);
		voices2.addContainerChild(buildVoice(10),false);
		voices2.addContainerChild(buildVoice(15),false);
		addContainerChild(voices2,false);

		bindValue("rev",               mod.params2[1].createGainParam("Reverb"));
		bindValue("chorus",            mod.params2[2].createDbEffect(-40,0,0.1f,0.5f,1,"Chorus"));

		// Params 25 to 27 are bound in reverse order: 27 is Auto Expand, 26 Pitch Var and 25 Time
		// Var.
		bindValue("autoExp",           mod.params2[27].createRangedParam("Auto Expand",0,40,0.5f,false,"",1,0.5f,0));
		bindValue("pitchVar",          mod.params2[26].createRangedParam("Pitch Var",0,100,1,false,"",1,0.5f,0));
		bindValue("timeVar",           mod.params2[25].createRangedParam("Time Var",0,100,1,false,"",1,0.5f,0));
	}


	public QuadHarmoniser(EffectModule module)
	{
		super(module);
	}
}
