/*
 * Supplies side-chain frequency and gain keys by appending a fixed decoded suffix to the base
 * label, recomputed on every call. It has the same shape as CompressorGroup.ParamNames but uses
 * different suffix constants.
 */
package blob.compressor3;

import blob.mixer.discovery.ChannelLabels;
import blob.strings.StringDecoder;

public final class CompressorNames implements SideChainModule.SideChainKeys
{
  public final ChannelLabels host;

  public CompressorNames(final ChannelLabels host)
  {
    this.host = host;
  }

  @Override
  public final String getFreqKey()
  {
    return host.getBaseLabel().concat(StringDecoder.decode(-38759997778128L));
  }

  @Override
  public final String getGainKey()
  {
    return host.getBaseLabel().concat(StringDecoder.decode(-38708458170576L));
  }
}
