/*
 * A forwarding device for a mixer model whose decoder pairs a deesser2 ProcessorFactory, built
 * with the host and 1, with the model's profile descriptor inside an EffectFactory.
 */
package blob.session5;

import blob.descriptor.Descriptor;
import blob.forwarding.ForwardingDevice;
import blob.effects14.EffectFactory;
import blob.uihints.AndroidMeterView;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;

public final class SessionFactory extends ForwardingDevice {
  public SessionFactory(MixerModel model) {
    super(model);
  }

  @Override
  public final ProcessorFactory createDecoder(AndroidMeterView host) {
    Descriptor closeInput = model.getProfile();
    blob.deesser2.ProcessorFactory factory = new blob.deesser2.ProcessorFactory(host, 1);
    return new EffectFactory(factory, closeInput);
  }
}
