/*
 * A channel strip that adds nothing to ChannelStrip beyond passing the mixer to its constructor.
 */
package blob.sources2;

import blob.mixsession.MixerBase;
import blob.strips.ChannelStrip;

public final class GainSection extends ChannelStrip
{
    public GainSection(MixerBase paramMixerBase)
    {
        super(paramMixerBase);
    }
}
