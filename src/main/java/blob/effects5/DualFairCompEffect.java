/*
 * Builds a two-channel compressor from two FairCompressor pages, A and B, that share one
 * EqBandBase module. Each page is named and reset before it is added to a container, and the
 * container is registered under ParamKeys.PAGES.
 */
package blob.effects5;

import blob.model.TypedContainer;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.rack3.ParamKeys;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;

public final class DualFairCompEffect extends FxBase
{
	public DualFairCompEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Dual Fair Comp";
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_fair_sm";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}

	@Override
	public void reset()
	{
		var pages=new TypedContainer<ParamItem>(ParamItem.class);
		EqBandBase x=(EqBandBase) this.module;
		{
			var ch=new FairCompressor(x,0,0,true);
			ch.getModel().name="A";
			// The page's own reset runs before the page joins the container, so its controls exist
			// by the time the container is registered.
			ch.reset();
			pages.addContainerChild(ch, false);
		}
		{
			// Page B is built with arguments 7 and 1, where A uses 0 and 0, so the two pages
			// address different parts of the shared module.
			var ch=new FairCompressor(x,7,1,true);
			ch.getModel().name="B";
			ch.reset();
			pages.addContainerChild(ch, false);
		}
		addNamed(pages, ParamKeys.PAGES);
	}
}
