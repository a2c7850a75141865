/*
 * A FactoryChannel over ChannelSection and ChannelStrip that only forwards its host to the base
 * class and declares two shared model keys: hasTrim (Boolean) and digiGain (Float).
 */
package blob.compressor3;

import blob.channelstrip3.ChannelStrip;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.channelstrip3.ChannelStrip;
import blob.model.TypedKey;

public final class CompressorParams extends FactoryChannel<ChannelSection, ChannelStrip>
{
   public final static TypedKey<Boolean> hasTrim = TypedKey.booleanKey("hasTrim");
   public final static TypedKey<Float> digiGain = TypedKey.floatKey("digiGain");

   public CompressorParams(final ChannelStrip host)
   {
      super(host);
   }
}
