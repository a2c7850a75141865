package blob.fxpanel;

import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

/**
 * Two setups: a fixed default arc, or a caller-given start angle, range and knob scale.
 */
public final class ToneKnob extends LabeledKnob {
  public ToneKnob(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    angle = 122;
    range = 294;
    markColor = -1.7014117E38f;
    setCenter(.5f, .42f);
    knobScale = .44f;
    setTextColor(-1.3344406E38f);

    labelSide = -1;
  }

  public ToneKnob(ActivityNavigator nav, float s, float angleFrom, float angleTo) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    angle = angleFrom;
    // angleTo is stored as the range, the field that holds 294 in the default constructor.
    range = angleTo;
    markColor = -1.7014117E38f;
    setCenter(.5f, .5f);
    labelScale = .8f;
    knobScale = s;

    labelSide = -1;
  }
}
