/*
 * Defines a reverb with a single page. Its reset binds sixteen controls, one each to band slots 0
 * through 15 of the EqBandBase module, using generic ranged, time, level, percent and cut helpers.
 */
package blob.effects5;

import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class RoomReverbEffect extends FxBase
{
	public RoomReverbEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Room Reverb";
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_ambi_sm";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.REVERB;
	}

	@Override
	public void reset()
	{
		EqBandBase x=(EqBandBase) this.module;
		// Pre Delay uses the time helper instead of a ranged parameter, so its range comes from
		// that helper.
		bindValue("pDly", x.bandParams[0].createTimeParam("Pre Delay"));
		// Decay runs from 0.3 to 29 s.
		bindValue("decay",x.bandParams[1].createRangedParam("Decay", .3f, 29f, 50f, true, " s", 2, 0, 3));
		bindValue("size",x.bandParams[2].createRangedParam("Size",	4f, 76f,   1f,false, "", 0, 0, 0));
		// Damping runs from 1 to 20 kHz and Bass Multi from 0.25 to 4. These two and Decay are the
		// ranged controls here that pass true as the fifth argument.
		bindValue("damping",x.bandParams[3].createRangedParam("Damping",	1, 20,	24, true," kHz", 2, 0, 0));
		bindValue("diffuse",x.bandParams[4].createRangedParam("Diffuse",1f, 100,  1, false," %", 0, 0, 0));
		bindValue("setlevel",x.bandParams[5].createLevelParam("Level"));
		// Slots 6 and 7 use the lo-cut and hi-cut helpers in place of explicit ranges.
		bindValue("setlowcut",x.bandParams[6].loCut("Lo Cut"));
		bindValue("sethighcut",x.bandParams[7].hiCut("Hi-Cut"));
		bindValue("bassMulti",x.bandParams[8].createRangedParam("Bass Multi",.25f,4f, 50f, true,"", 2, 0, 0));
		bindValue("spread",x.bandParams[9].createRangedParam("Spread",0f,50f, 1, false,"", 0, 0, 0));
		bindValue("shape",x.bandParams[10].createRangedParam("Shape",0f, 250f,   5f, false,"", 0, 0, 0));
		bindValue("spin", x.bandParams[11].percentParam( 5f, "Spin"));
		// Echo times run from 0 to 1200 ms for each side. The echo feedback runs from -100 to 100
		// percent, so negative feedback is a valid setting.
		bindValue("echoL",x.bandParams[12].createRangedParam("Echo L",   0, 1200f,   5f, false," ms", 0, 0, 0));
		bindValue("echoR",x.bandParams[13].createRangedParam("Echo R",   0, 1200f,   5f, false," ms", 0, 0, 0));
		bindValue("echofeedL",x.bandParams[14].createRangedParam("EchoFeed L", -100f, 100f,  2f, false," %", 0, 0, 0));
		bindValue("echofeedR",x.bandParams[15].createRangedParam("EchoFeed R", -100f, 100f,  2f, false," %", 0, 0, 0));
	}
}
