/*
 * Binds either a saturator or a phaser layout onto a rack module, chosen by the variant number: 0
 * gives the saturator and any other value the phaser. getCategory, getName and reset all switch on
 * the same field, so a value other than 0 or 1 behaves as the phaser everywhere. In both layouts
 * reset casts the module to RackBase, and a module of another type makes it throw.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.choice.ChoiceGroup;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.rack.RackBase;
import blob.binding7.Slot;
import blob.util2.ListUtils;

public final class SaturatorOrPhaser
extends FxBase
{
	public final int variant;


	public SaturatorOrPhaser(int variant,EffectModule effectModule2)
	{
		super(effectModule2);
		this.variant=variant;
	}


	@Override public EffectType getCategory()
	{
		switch(variant)
		{
			case 0:	return EffectType.DISTORTION;

			case 1:
			default:return EffectType.MODULATION;
		}
	}


	@Override public String getName()
	{
		switch(variant)
		{
			case 0:	return "Saturator";
			case 1:
			default:return "Phaser";
		}
	}


	@Override public void reset()
	{
		EffectModule mod=module;

		switch(variant)
		{
case 0:{
		RackBase rack=(RackBase)mod;

		bindValue("pad",                rack.params2[9].createToggle(1,"Pad"));

		// Drive here and Level below share the same dB range of -40 to 10.
		bindValue("drive",              rack.params2[0].createDbEffect(-40,10,0.5f,0.0f,1,"Drive"));
		bindValue("bias",               rack.params2[3].createRangedParam("Bias",0,5,1,false,"",0,0.0f,0));
		bindValue("mode",               rack.params2[2].createSelectEffect("Mode",new String[]{"A","B","C","D","E"},0));

		bindValue("tilt",               rack.params2[4].createGainParam("Tilt"));

		bindValue("lvl",                rack.params2[1].createDbEffect(-40,10,0.5f,0.0f,1,"Level"));

		bindValue("lfPunch",            rack.params2[6].createToggle(1,"LF Punch"));
		bindValue("lf",                 rack.params2[5].createGainParam("Lo-Cut"));

		bindValue("hf",                 rack.params2[7].createGainParam("HF"));
		bindValue("hfSlope",            rack.params2[8].createSelectEffect("HF-Slope",new String[]{"6dB","12dB"},0));
	}break;

case 1:
default:{
		RackBase rack=(RackBase)mod;

		bindValue("rate",               rack.params2[2].createRangedParam("Rate",1,20,0.1f,false,"",0,0.5f,0));
		bindValue("depth",              rack.params2[4].createRangedParam("Depth",1,20,0.1f,false,"",0,0.5f,0));
		bindValue("resonance",          rack.params2[3].createRangedParam("Resonance",1,20,0.1f,false,"",0,0.5f,0));

		// Bound as a toggle under "w", unlike the ranged rate, depth and resonance above.
		bindValue("w",                  rack.params2[1].createToggle(1,"Width"));

		// Each of params 9, 10 and 11 becomes its own state slot. The ChoiceGroup below pairs them
		// in order with the labels Mild, Mid and Wild, so Mild pairs with param 9 and Wild with
		// param 11.
		Slot mildSlot=rack.params2[9].wrapState(null,1);
		Slot midSlot=rack.params2[10].wrapState(null,1);
		Slot wildSlot=rack.params2[11].wrapState(null,1);

		ChoiceGroup mode=new ChoiceGroup(new SteppedSlider("Phaser",
		Option.fromLabels(new String[]{"Mild","Mid","Wild"})),ListUtils.listOfThree(mildSlot,midSlot,wildSlot));

		bindTyped(ParamKeys.MODE,mode);
	}break;
		}
	}
}
