/*
 * Builds a two-channel compressor from two LeisureCompFx pages, A and B, that share one EqBandBase
 * module. Each page is named and reset, then added to a container that is registered under
 * ParamKeys.PAGES.
 */
package blob.effects5;

import blob.model.TypedContainer;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.rack3.ParamKeys;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;

public final class DualLeisureCompEffect extends FxBase
{
	public DualLeisureCompEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Dual Leisure Comp";
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_la_amp_sm";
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
			var ch=new LeisureCompFx(x, 0, 0);
			ch.getModel().name="A";
			// The page is reset before it is added, so its controls are in place before the
			// container is registered.
			ch.reset();
			pages.addContainerChild(ch, false);
		}
		{
			// Channel B is built with arguments 5 and 1, where A uses 0 and 0, so the two pages
			// reach different parts of the module.
			var ch=new LeisureCompFx(x, 5, 1);
			ch.getModel().name="B";
			ch.reset();
			pages.addContainerChild(ch, false);
		}
		addNamed(pages, ParamKeys.PAGES);
	}
}
