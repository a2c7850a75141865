/*
 * Defines a two-channel de-esser whose reset reads the module as an EqBandBase and works in two
 * steps. It first takes the parameter sends at indices 0 to 3, stores them in the four public
 * fields and gives each its own new DataFactory(3) mapper. It then binds six controls to band
 * slots 0 through 5 under fixed keys.
 */
package blob.effects5;

import blob.send.ChannelSend;
import blob.handlers.DataFactory;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class DualDeEsserEffect extends FxBase
{
	/**
	 * These four sends are assigned in reset, so they hold null until reset has run.
	 */
	public ChannelSend loBandAFilter;
	public ChannelSend hiBandAFilter;
	public ChannelSend loBandBFilter;
	public ChannelSend hiBandBFilter;

	public DualDeEsserEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Dual DeEsser";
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
		// Slots 0 to 3 each get a 0-to-50 ranged control. The A and B pairs share the labels
		// Lo-Band and Hi-Band and are told apart only by their keys.
		bindValue("loBandA",x.bandParams[0].createRangedParam("Lo-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("hiBandA",x.bandParams[1].createRangedParam("Hi-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("loBandB",x.bandParams[2].createRangedParam("Lo-Band",0, 50, 1, false,"", 1, 0, 0));
		bindValue("hiBandB",x.bandParams[3].createRangedParam("Hi-Band",0, 50, 1, false,"", 1, 0, 0));
		// Slots 4 and 5 give each channel its own Female/Male choice under separate keys.
		bindValue("modeA", x.bandParams[4].createSelectEffect("A", new String[]{"Female", "Male"}, 0));
		bindValue("modeB", x.bandParams[5].createSelectEffect("B", new String[]{"Female", "Male"}, 0));
	}
}
