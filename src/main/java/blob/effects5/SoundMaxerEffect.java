/*
 * Defines a dual sound maxer made of two channel pages, A and B, filled in a loop from one
 * EqBandBase module. Each channel binds four controls to its own block of band slots. The pages go
 * into a container that is registered under ParamKeys.PAGES.
 */
package blob.effects5;

import blob.model.TypedContainer;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.rack3.ParamKeys;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding.ParamItem.NamedItem;

public final class SoundMaxerEffect extends FxBase
{
	public SoundMaxerEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Sound Maxer";
	}

	@Override
	public String getSubtitle()
	{
		return "xm32_fx_54";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.SPATIAL;
	}

	@Override
	public void reset()
	{
		var pages=new TypedContainer<ParamItem>(ParamItem.class);
		SoundMaxerChannel[] sm={new SoundMaxerChannel("A"), new SoundMaxerChannel("B")};
		for(int i=0;i<2;i++)
		{
			var s=sm[i];
			EqBandBase x=(EqBandBase) this.module;
			// Each channel uses a block of four slots, so A reads slots 0 to 3 and B reads slots 4
			// to 7.
			int index=i*4;
			s.bindValue("active",x.bandParams[index++].createToggle( 1, "Active"));
			s.bindValue("loContour",x.bandParams[index++].createRangedParam("Lo Contour", 0, 10, .1f, false,"", 1, 0, 0));
			s.bindValue("process",x.bandParams[index++].createRangedParam("Process",    0, 10,  .1f, false,"", 1, 0, 0));
			// There is no increment here because index already points at the last slot of the
			// block. Gain runs from -12 to 12 dB.
			s.bindValue("gain",x.bandParams[index].createRangedParam("Gain",  -12,  12, .5f, false," dB", 1, 0, 0));
			pages.addContainerChild(s, false);
		}
		addNamed(pages, ParamKeys.PAGES);
	}

	/**
	 * This is a NamedItem subclass that only forwards the name. It serves as the page that holds
	 * one channel's bindings.
	 */
	public static final class SoundMaxerChannel extends NamedItem
	{
		public SoundMaxerChannel(String name)
		{
			super(name);
		}
	}
}
