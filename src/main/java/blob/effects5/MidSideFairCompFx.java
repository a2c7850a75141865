/*
 * Builds two FairCompressor sections over one EqBandBase module, named M and S, and groups them in
 * a container that holds ParamItem children, registered under ParamKeys.PAGES. Each call to
 * reset() creates a new container and new compressors.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.rack3.ParamKeys;
import blob.model.TypedContainer;

public final class MidSideFairCompFx extends FxBase
{
	@Override
	public final String getName()
	{
		return "M/S Fair Comp";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_fair_sm";
	}

	public MidSideFairCompFx(EffectModule module)
	{
		super(module);
	}

	@Override
	public final void reset()
	{
		TypedContainer container = new TypedContainer(ParamItem.class);
		EqBandBase bandBase = (EqBandBase)module;
		// mid channel
		FairCompressor fairCompressor = new FairCompressor(bandBase, 0, 0, true);
		// The name is set first, then reset() runs, then the section is added to the container,
		// and the side section below follows the same order.
		fairCompressor.getModel().name = "M";
		fairCompressor.reset();
		container.addContainerChild(fairCompressor, false);
		// side channel
		FairCompressor fairCompressor1 = new FairCompressor(bandBase, 7, 1, false);
		fairCompressor1.getModel().name = "S";
		fairCompressor1.reset();
		container.addContainerChild(fairCompressor1, false);
		addNamed(container, ParamKeys.PAGES);
	}
}
