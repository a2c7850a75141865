/*
 * Mixer parameter set whose step curve is a PrecisionParam built with 2 and a "Gain" TextLabel
 * with a " dB" suffix; the constructor passes the session to the base class.
 */
package blob.zq;

import blob.param4.Parameter2;
import blob.console9.AbstractMixerSession;
import blob.mixer13.MixerParams;
import blob.param.curve.TextLabel;
import blob.format.PrecisionParam;

public final class GainModule extends MixerParams {
  @Override
  public final Parameter2 createStepCurve() {
    TextLabel label = new TextLabel(-6.0f, 66.0f, 1f, " dB", "Gain", 0f);
    return new PrecisionParam(2, label);
  }

  public GainModule(AbstractMixerSession parentSession) {
    super(parentSession);
  }
}
