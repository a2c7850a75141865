/*
 * A channel strip whose active sends are those that filterSends keeps when given an
 * EffectDispatcher built with 19.
 */
package blob.dynamicsstrip;

import blob.fxpanel.EffectDispatcher;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.d5.Holder;

public final class RouteSelectorFactory extends ChannelStrip
{
	@Override
	public Holder<SendTrack>[] getActiveSends(final MixerBase<?> session)
	{
		return filterSends(session, new EffectDispatcher(19));
	}

	public RouteSelectorFactory()
	{
	}
}
