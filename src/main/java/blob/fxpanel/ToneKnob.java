/*
 * Offers two set-ups of a labelled, white-glowing knob. One uses fixed angles, offset (0.5, 0.42),
 * scale 0.44 and a preset value. The other takes scale and angles from the caller, with a centred
 * offset, angleSpan 0.8 and no preset value.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class ToneKnob extends LabeledKnob {
  public ToneKnob(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    startAngle = 122;
    sweepAngle = 294;
    glowColor = Color.WHITE_FLOAT_BITS;
    setOffset(.5f, .42f);
    scale = .44f;
    setValue(-1.3344406E38f);

    labelSide = -1;
  }

  public ToneKnob(ActivityNavigator nav, float s, float angleFrom, float angleTo) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    startAngle = angleFrom;
    sweepAngle = angleTo;
    glowColor = Color.WHITE_FLOAT_BITS;
    setOffset(.5f, .5f);
    angleSpan = .8f;
    scale = s;

    labelSide = -1;
  }
}
