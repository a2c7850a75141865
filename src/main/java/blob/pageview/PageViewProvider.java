/*
 * Builds a PageView for each bus, passing this builder and a PaflFactory made with 16.
 */
package blob.pageview;

import blob.auxbus.AuxModule;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.surface.PaflFactory;

public final class PageViewProvider extends StripBuilder<AuxModule>
{
	public PageViewProvider(AuxModule session, MixerConnection dataSource)
	{
		super(session, dataSource);
	}

	@Override public final ChannelStrip<AuxModule> createStrip(Bus bus)
	{
		return new PageView(this, bus, new PaflFactory(16));
	}
}
