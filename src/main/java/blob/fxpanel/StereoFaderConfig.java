/*
 * Configures a labeled knob entirely in its constructor: a start angle of 120, a sweep of 305, a
 * white glow, an offset of (0.5, 0.45), an angle span of 0.6, a scale of 0.55 and a label side of
 * -1.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
import blob.dial.LabeledKnob;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;

public final class StereoFaderConfig extends LabeledKnob {

    public StereoFaderConfig(ActivityNavigator navigator) {
        super(navigator);
        AbstractMixerScreen screen = navigator.app.context;
        startAngle = 120 ;
        sweepAngle = 305;
        glowColor = Color.WHITE_FLOAT_BITS;
        setOffset(0.5f, 0.45f);
        angleSpan = 0.6f;
        scale = 0.55f;
        labelSide = -1;
    }
}
