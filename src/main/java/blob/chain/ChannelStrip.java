/*
 * Adds no behaviour; construction just forwards the model and index to ChainFactory.
 */
package blob.chain;

import blob.factory3.ChainFactory;
import blob.mixers.MixerModel;

public final class ChannelStrip extends ChainFactory
{
  public ChannelStrip(MixerModel model, int index) {
    super(model, index);
  }
}
