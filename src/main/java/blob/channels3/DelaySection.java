/*
 * Delay section whose time is a per-strip float preference keyed by the strip prefix plus "delay",
 * defaulting to 0 and shaped by the given slider definition, and registered with the strip's
 * engine once it is set as the time.
 */
package blob.channels3;

import blob.engine.MixerEngine;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.text.Strings;
import blob.channel16.ChannelStrip;

public final class DelaySection extends blob.dynamics2.DelaySection
{
	public DelaySection(ChannelStrip module, Parameter2 sliderDef)
	{
		MixerEngine
				session = module.session;

		Slot<Float> delay = session.dataSource.floatPref(
				Strings.concat(new StringBuilder(), module.prefix, "delay"), 0.0F, sliderDef );

		setTime(delay);

		module.engine.register(delay);
	}
}
