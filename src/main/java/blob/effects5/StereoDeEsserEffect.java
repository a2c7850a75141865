/*
 * Defines a stereo de-esser with a single page. Its reset first stores the parameter sends at
 * indices 0 to 3 in the four fields, each with its own new DataFactory(3) mapper. It then binds
 * six controls to band slots 0 through 5. Slot 4 is a single Female/Male choice, and slot 5 is a
 * toggle under the key midSide.
 */
package blob.effects5;

import blob.send.ChannelSend;
import blob.handlers.DataFactory;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class StereoDeEsserEffect extends FxBase
{

	/**
	 * These fields are assigned in reset, so they hold null until reset has run.
	 */
	public ChannelSend loBandAFilter;
	public ChannelSend hiBandAFilter;
	public ChannelSend loBandBFilter;
	public ChannelSend hiBandBFilter;

	public StereoDeEsserEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Stereo DeEsser";
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_de-s2_sm";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.DE_ESSER;
	}

	@Override
	public void reset()
	{
		EqBandBase x=(EqBandBase) this.module;
		(loBandAFilter=x.getParam(0)).mapper=new DataFactory(3);
		(hiBandAFilter=x.getParam(1)).mapper=new DataFactory(3);
		(loBandBFilter=x.getParam(2)).mapper=new DataFactory(3);
		(hiBandBFilter=x.getParam(3)).mapper=new DataFactory(3);
		// Slots 0 to 3 each get a 0-to-50 control. The paired Lo-Band and Hi-Band labels repeat,
		// so only the keys tell the pairs apart.
		bindValue("loBandA",x.bandParams[0].createRangedParam("Lo-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("hiBandA",x.bandParams[1].createRangedParam("Hi-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("loBandB",x.bandParams[2].createRangedParam("Lo-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("hiBandB",x.bandParams[3].createRangedParam("Hi-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("a", x.bandParams[4].createSelectEffect("A", new String[]{"Female", "Male"}, 0));
		// Slot 5 is bound as a toggle labelled Mode under the key midSide.
		bindValue("midSide", x.bandParams[5].createToggle( 1, "Mode"));
	}
}
