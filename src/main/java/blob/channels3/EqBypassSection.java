/*
 * Graphic EQ whose enabled state is set only when applyEqBypass is called with a strip. It then
 * wraps the strip's "eq.bypass" preference, which defaults to false, in a NotBinding.
 */
package blob.channels3;

import blob.binding4.NotBinding;
import blob.engine.MixerEngine;
import blob.equalizer3.GraphicEq;
import blob.binding7.Slot;
import blob.channel16.ChannelStrip;

public final class EqBypassSection extends GraphicEq
{
	public EqBypassSection(float[] noteCenterFreqs)
	{ super(noteCenterFreqs); }


	public final void applyEqBypass(ChannelStrip module)
	{
			MixerEngine
					session = module.session;

		Slot<Boolean> bypass = session.dataSource
				.booleanPref(module.prefix + "eq.bypass", false);

		// The preference is registered with the strip's engine before it is wrapped, like the
		// other per-strip preferences.
		module.engine.register(bypass);

		setEnabled(new NotBinding(bypass));
	}
}
