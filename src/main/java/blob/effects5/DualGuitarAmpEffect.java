/*
 * Defines a dual guitar amp made of two channel pages, A and B, filled in a loop from one
 * EqBandBase module. Each channel binds nine controls to its own consecutive block of band slots.
 * The two pages go into a container that is registered under ParamKeys.PAGES.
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

public final class DualGuitarAmpEffect extends FxBase
{
	public DualGuitarAmpEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Dual Guitar Amp";
	}

	@Override
	public String getSubtitle()
	{
		return "xm32_fx_55";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.GUITAR;
	}

	@Override
	public void reset()
	{
		GuitarAmpChannel[] amps={new GuitarAmpChannel("A"), new GuitarAmpChannel("B")};
		var pages=new TypedContainer<ParamItem>(ParamItem.class);
		for(int i=0;i<2;i++)
		{
			var pa=amps[i];
			EqBandBase x=(EqBandBase) this.module;
			// Each channel uses a block of nine slots, so A reads slots 0 to 8 and B reads slots 9
			// to 17. The ff index is post-incremented for the first eight controls.
			var ff=i*9;
			pa.bindValue("preamp", x.bandParams[ff++].createLevelParam("Preamp"));
			pa.bindValue("buzz",   x.bandParams[ff++].createLevelParam("Buzz"));
			pa.bindValue("punch",  x.bandParams[ff++].createLevelParam("Punch"));
			pa.bindValue("crunch", x.bandParams[ff++].createLevelParam("Crunch"));
			pa.bindValue("drive",  x.bandParams[ff++].createLevelParam("Drive"));
			pa.bindValue("level",x.bandParams[ff++].createLevelParam("Level"));
			pa.bindValue("low",    x.bandParams[ff++].createLevelParam("Low"));
			pa.bindValue("high",   x.bandParams[ff++].createLevelParam("High"));
			// There is no increment here because ff already points at base plus 8, the last slot
			// of the block.
			pa.bindValue("cabinet",x.bandParams[ff].createToggle( 1, "Cabinet"));
			pages.addContainerChild(pa, false);
		}
		addNamed(pages, ParamKeys.PAGES);
	}

	/**
	 * This is a NamedItem subclass that only passes the name through. It serves as the page that
	 * holds one amp channel's bindings.
	 */
	public static final class GuitarAmpChannel extends NamedItem
	{
		public GuitarAmpChannel(String name)
		{
			super(name);
		}
	}
}
