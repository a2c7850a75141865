/*
 * Lays out a reverb's controls over a rack module's parameter array, addressed by hexadecimal
 * index. reset binds the top-level controls one by one, then builds an "echoes" list of six nodes
 * in a loop, then the diffusion, modulation, damping and colour groups. Frequency controls wrap a
 * raw parameter in a FloatValueBinding with a LabeledRange, so the label shown is the fixed one
 * passed in. Decay instead uses a LogTimeParam spanning 100 to 60000.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.levels.FrequencyParam;
import blob.levels.LogTimeParam;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.rack.RackBase;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class SpacesReverb
extends FxBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.REVERB;
	}


	public SpacesReverb(EffectModule module)
	{
		super(module);
	}


	@Override
	public String getName()
	{
		return "Spaces Reverb";
	}


	/**
	 * A FrequencyParam whose display label is the fixed string given at construction, not one derived
	 * from the values.
	 */
	public static final class LabeledRange
	extends FrequencyParam
	{
		/**
		 * Returned unchanged by getLabel, whatever min and max are.
		 */
		public final String label;


		public LabeledRange(float min, float max, String label)
		{
			super(min,max);
			this.label=label;
		}


		@Override
		public String getLabel()
		{
			return label;
		}
	}


	@Override
	public void reset()
	{
		// Cast without a check; a module that is not a RackBase makes reset throw.
		RackBase mod=(RackBase)module;

		bindValue("pDly",              mod.params2[0x1].createRangedParam("Pre Delay",0,170,1,false," ms",0,0.0f,0));
		bindValue("decay",             new FloatValueBinding(mod.params2[0xF], new LogTimeParam(100,60000,"Decay")));
		bindValue("lc",                new FloatValueBinding(mod.params2[0x18], new LabeledRange(20,1000,"Lo-Cut")));
		bindValue("hi",                new FloatValueBinding(mod.params2[0x19], new LabeledRange(1000,20000,"Hi-Cut")));
		bindValue("hiG",               mod.params2[0x1D].createDbEffect(-15,0,0.5f,0.0f,1,"Gain"));
		bindValue("hiT",               mod.params2[0x1B].createSelectEffect("Hi-Cut",new String[]{"6dB","12dB","Shelf"},1));
		bindValue("reflModel",         mod.params2[0x0].createSelectEffect("Reflection",new String[]{"Large Hall","Medium Hall","Small Hall","Room","Classic Medium","Classic Large","Classic Small","Classic Room"},1));

		bindValue("erDirSnd",          mod.params2[0x7].createRangedParam("Direct Send",0,100,1,false," %",0,0.0f,0));
		bindValue("erSt",              mod.params2[0x2F].createRangedParam("Stereo",0,100,1,false," %",0,0.0f,0));
		bindValue("erWidth",           mod.params2[0x10].createRangedParam("Width",1,30,1,false,"",0,0.0f,0));
		bindValue("erLen",             mod.params2[0x11].createRangedParam("Length",1,35,1,false,"",0,0.0f,0));

		bindValue("erLvl",             mod.params2[0x14].createDbEffect(-20,0,0.5f,0.0f,0,"Early Level"));
		bindValue("lateLvl",           mod.params2[0x15].createDbEffect(-20,0,0.5f,0.0f,0,"Late Level"));
		bindValue("subLvl",            mod.params2[0x21].createDbEffect(-20,10,0.5f,0.0f,0,"Sub Level"));

		bindValue("linkSize",          mod.params2[0x3B].createToggle(1,"Link"));

		bindValue("echoesOn",          mod.params2[0x30].createToggle(1,"Echoes"));

		ListNode echoes=new ListNode();
		echoes.getModel().key="echoes";

		// Each echo i takes its time at 0x22+2i and its gain at 0x23+2i, so the six pairs fill
		// 0x22 to 0x2D; the on flags sit at 0x31+i, from 0x31 to 0x36. For i=5 that gives time
		// 0x2C, gain 0x2D and on 0x36. These ranges must not meet erSt at 0x2F or echoesOn at
		// 0x30.
		for(int i=0;i<6;i++)
		{
			DataModelNode echo=new DataModelNode();

			echo.bindValue("t",
			mod.params2[0x22+i*2].createRangedParam("Time",0,200,1,false," ms",0,0.0f,0));

			echo.bindTyped(ParamKeys.GAIN,
			mod.params2[0x23+i*2].createDbEffect(-40,10,0.5f,0.0f,1,"Gain"));

			// The on flag is a raw state slot rather than a labelled toggle, keyed by ParamKeys.ON
			// just as the gain is keyed by ParamKeys.GAIN.
			echo.bindTyped(ParamKeys.ON,
			mod.params2[0x31+i].wrapState(null,1));

			echoes.addContainerChild(echo,false);
		}
		addContainerChild(echoes,false);

		bindValue("diffImp",           mod.params2[0x3].createRangedParam("Impact",0,100,1,false," %",0,0.0f,0));
		bindValue("diffDens",          mod.params2[0x2].createRangedParam("Density",0,100,1,false," %",0,0.0f,0));
		bindValue("diffEarly",         mod.params2[0x4].createRangedParam("Early",0,8,0.5f,false,"",0,0.0f,0));
		bindValue("diffMid",           mod.params2[0x5].createRangedParam("Mid",0,8,0.5f,false,"",0,0.0f,0));
		bindValue("diffLate",          mod.params2[0x6].createRangedParam("Late",0,8,0.5f,false,"",0,0.0f,0));
		bindValue("modDepth",          mod.params2[0x17].createRangedParam("Mod Depth",0,100,1,false," %",0,0.0f,0));
		bindValue("modRate",           mod.params2[0x16].createRangedParam("Mod Rate",0,100,1,false," %",0,0.0f,0));

		// Lower bounds differ by filter: 20 for the damping lo-cut, 40 for its hi-cut, 500 for
		// colour frequency and 2000 for colour hi-cut. All except the lo-cut top out at 20000.
		bindValue("dampLc",            new FloatValueBinding(mod.params2[0x9], new LabeledRange(20,1000,"Lo-Cut")));
		bindValue("dampHiF",           new FloatValueBinding(mod.params2[0x12], new LabeledRange(40,20000,"Hi-Cut")));
		bindValue("dampHiG",           mod.params2[0x13].createDbEffect(-15,0,0.5f,0.0f,1,"Gain"));
		bindValue("dampHiT",           mod.params2[0x20].createSelectEffect("Hi-Cut",new String[]{"6dB","12dB","Shelf"},1));

		bindValue("colorF",            new FloatValueBinding(mod.params2[0xD], new LabeledRange(500,20000,"Freq")));
		bindValue("colorG",            mod.params2[0xE].createDbEffect(-15,6,0.5f,0.0f,1,"Gain"));
		bindValue("colorHiT",          mod.params2[0x1E].createSelectEffect("Hi-Cut",new String[]{"6dB","12dB","Shelf"},1));
		bindValue("colorHiF",          new FloatValueBinding(mod.params2[0xB], new LabeledRange(2000,20000,"Hi-Cut")));
		bindValue("colorHiG",          mod.params2[0xC].createDbEffect(-15,6,0.5f,0.0f,1,"Gain"));
	}
}
