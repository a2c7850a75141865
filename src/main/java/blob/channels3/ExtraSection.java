/*
 * Equalizer for a strip that adds nothing to its parent class.
 */
package blob.channels3;

import blob.equalizer3.Equalizer;
import blob.strips4.ChannelStrip;

public final class ExtraSection extends Equalizer
{
	public ExtraSection(ChannelStrip module)
	{ super(module); }
}
