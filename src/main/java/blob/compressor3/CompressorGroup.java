/*
 * A FactoryChannel over IndexedEqualizer and ChannelStrip that only passes its host to the base
 * class. Its nested ParamNames builds side-chain frequency and gain keys from the labels' base
 * label plus a fixed decoded suffix.
 */
package blob.compressor3;

import blob.channelstrip3.ChannelStrip;
import blob.dynamics2.FactoryChannel;
import blob.equalizer7.IndexedEqualizer;
import blob.channelstrip3.ChannelStrip;
import blob.mixer.discovery.ChannelLabels;
import blob.strings.StringDecoder;

public final class CompressorGroup extends FactoryChannel<IndexedEqualizer, ChannelStrip>
{
   public CompressorGroup(final ChannelStrip host)
   {
      super(host);
   }

   /**
    * Each key is rebuilt on every call from host.getBaseLabel(), so a later change to the base
    * label shows up in later keys.
    */
   public final static class ParamNames implements SideChainModule.SideChainKeys
   {
      public final ChannelLabels host;

      public ParamNames(final ChannelLabels host)
      {
         this.host = host;
      }

      @Override
      public final String getFreqKey()
      {
         // Only the suffix differs between getFreqKey and getGainKey.
         return host.getBaseLabel().concat(StringDecoder.decode(-40134387312848L));
      }

      @Override
      public final String getGainKey()
      {
         return host.getBaseLabel().concat(StringDecoder.decode(-40082847705296L));
      }
   }
}
