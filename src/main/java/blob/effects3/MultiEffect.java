/*
 * Maps one of three effect layouts, picked by the variant number, onto the parameters of the
 * effect module passed in. The variant decides the category, the display name and which bindings
 * reset builds. Variants 0 and 1 give the pitch-shifter and delay layouts, and every other value
 * falls through to the chorus layout. reset casts the module to a different concrete type for each
 * variant, so the module handed to the constructor must match the variant or the cast throws.
 * createVoice serves only variant 0, building one channel's node from four parameters at a given
 * offset.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects11.MultiFxDevice;
import blob.effects11.TapDelayEffect;
import blob.effects4.FxBase;
import blob.fxchain.MultiSlotModule;
import static blob.rack3.ParamKeys.LINK;
import blob.levels.OffsetChoiceParam;
import blob.model.DataModelNode;
import blob.tree.TreeNode;
import blob.d5.Option;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;
import blob.derived.SwitchedBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class MultiEffect
extends FxBase
{
	/**
	 * Fixed at construction; getCategory, getName and reset each switch on it, so all three must
	 * keep the same case numbers.
	 */
	public final int variant;


	public MultiEffect(int variant,EffectModule effectModule2)
	{
		super(effectModule2);
		this.variant=variant;
	}


	@Override public EffectType getCategory()
	{
		switch(variant)
		{
			case 0:	return EffectType.PITCH;
			case 1:	return EffectType.DELAY;
			case 2:
			default:return EffectType.MODULATION;
		}
	}


	@Override public String getName()
	{
		switch(variant)
		{
			case 0:	return "Vocal Shifter";
			case 1:	return "Stereo Delay";
			case 2:
			default:return "Dimension Chorus";
		}
	}


	@Override public void reset()
	{
		EffectModule mod=module;

		switch(variant)
		{
case 0:{
		// Offsets 0 and 2 give the left voice params 0, 1, 8 and 9 and the right voice params 2,
		// 3, 10 and 11, so the two voices never share a slot.
		DataModelNode left=createVoice(0);
		TreeNode leftModel=left.getModel();
		leftModel.key="chL";
		leftModel.name="Left";
		DataModelNode right=createVoice(2);
		TreeNode rightModel=right.getModel();
		rightModel.key="chR";
		rightModel.name="Right";
		addContainerChild(left,false);
		addContainerChild(right,false);

		RackBase rack=(RackBase)mod;

		bindValue("w",              rack.params2[7].createGainParam("Width"));
		bindValue("prec",           rack.params2[12].createToggle(1,"Precision"));
		bindValue("byp",            rack.params2[13].createToggle(1,"Bypass"));
		Slot link=rack.params2[6].createToggle(1,"Link");
		bindTyped(LINK,link);
	}break;

case 1:{
		MultiFxDevice device=(MultiFxDevice)mod;

		Slot link=device.params2[4].createToggle(1,"Link");

		// One scale object serves both the left and right delay time bindings below, so its
		// settings, including the selected index set next, apply to both.
		ScaledParameter timeDivSync=new TextLabel(40,2400,1," ms",0,"Delay",0.5f);
		timeDivSync.selectedIndex=3;

		PropertyFactory.FloatValueBinding tl=
		new FloatValueBinding(device.params2[0], timeDivSync);

		bindValue("tl",                tl);

		PropertyFactory.FloatValueBinding tr=
		new FloatValueBinding(device.params2[1], timeDivSync);

		// right time, tied to the link toggle and the left time
		SwitchedBinding trLinked=new SwitchedBinding<>(tr);
		// The same link slot is also bound under "link" below, so the toggle edited there is the
		// one this switched binding reads.
		trLinked.switchA=link;
		trLinked.trueSource=tl;
		bindValue("tr",trLinked);



		bindValue("link",link);



		bindValue("fbk",               device.params2[2].createRangedParam("Feedback",1,27,0.1f,false,"",0,0.5f,0));




		bindValue("w",                 device.params2[3].createRangedParam("Width",0,20,0.1f,false,"",1,0.5f,0));

		bindValue("damping",           device.params2[5].createRangedParam("HF Damping",0,20,0.1f,false,"",1,0.5f,0));

		bindValue("pingPong",          device.params2[13].createToggle(1,"Ping Pong"));

		bindValue("lc",                device.params2[14].createToggle(1,"Lo-Cut"));
		bindValue("hi",                device.params2[15].createToggle(1,"Hi-Cut"));


	bindValue("fxAs",TapDelayEffect.createFxAssist(device.fxAssist));
	}break;

case 2:
default:{
	MultiSlotModule multiSlot=(MultiSlotModule)mod;

	// Six entries whose values run 0 to 5 in list order.
	Option[] modeOptions=new Option[]{
	new Option("Off",0,0),
	new Option("1",1,1),
	new Option("2",2,2),
	new Option("3",3,3),
	new Option("4",4,4),
	new Option("E",5,5)
	};

	OffsetChoiceParam modeChoice=new OffsetChoiceParam("Mode",modeOptions,0);

	PropertyFactory.IntValueBinding mode=new IntValueBinding(multiSlot.params2[0], modeChoice);
	bindTyped(ParamKeys.MODE,mode);


	bindValue("wetOnly",            multiSlot.params2[1].createToggle(1,"Wet only"));
}   }     }




	/**
	 * Reads params i, i+1, i+8 and i+9 of the rack, so i must leave i+9 inside params2; reset
	 * calls it with 0 and 2.
	 */
	public DataModelNode createVoice(int i)
	{
		DataModelNode voice=new DataModelNode();
		RackBase rack=(RackBase)module;

		voice.bindValue("semi",
		rack.params2[i+0].createRangedParam("Semitone",-1200,1200,100,false,"",0,0.5f,0));

		voice.bindValue("formant",
		rack.params2[i+1].createRangedParam("Formant",-1200,1200,100,false,"",0,0.5f,0));

		voice.bindValue("dly",
		new FloatValueBinding(rack.params2[i+8], new TextLabel(0,80,1," ms",0,"Delay",0)));

		voice.bindValue("gain",
		rack.params2[i+9].createDbEffect(-40,0,0.5f,1,1,"Gain"));

		return voice;
	}
}
