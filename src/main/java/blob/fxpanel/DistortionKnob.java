/*
 * Sets up a text knob using the "wing_dist_knob" image, with fixed start and sweep angles, a
 * centred offset and label side -1.
 */
package blob.fxpanel;

import blob.dial.TextKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class DistortionKnob extends TextKnob {
  public DistortionKnob(ActivityNavigator nav) {
    super(nav, "wing_dist_knob");
    AbstractMixerScreen app = nav.app.context;

    startAngle = -54;
    sweepAngle = 292;
    setOffset(.5f, .5f);
    labelSide = -1;
  }
}
