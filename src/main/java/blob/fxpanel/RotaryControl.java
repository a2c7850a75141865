/*
 * Configures a labeled knob through three constructors, each setting start and sweep angles, glow
 * colour, offset and scale in its own way.
 */
package blob.fxpanel;

import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class RotaryControl extends LabeledKnob {

    public RotaryControl(ActivityNavigator nav, float startAngle, float sweepAngle, int variant) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;
        // Variant 3 gives scale 0.52 and offset y 0.46; every other variant value gets 0.9 and
        // 0.54, with everything else identical.
        switch (variant) {
            case 3:
                this.startAngle = startAngle;
                this.sweepAngle = sweepAngle;
                glowColor = -4.2535296E37f;
                setOffset(0.5f, 0.46f);
                scale = 0.52f;
                setValue(-1.3344406E38f);
                labelSide = -1;
                break;
            default:
                this.startAngle = startAngle;
                this.sweepAngle = sweepAngle;
                glowColor = -4.2535296E37f;
                setOffset(0.5f, 0.54f);
                scale = 0.9f;
                setValue(-1.3344406E38f);
                labelSide = -1;
                break;
        }
    }

    public RotaryControl(ActivityNavigator nav, float knobScale) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;

        // Start and sweep are fixed at 135 and 270, the caller picks only the scale, and no
        // initial value is set.
        startAngle = 135f;
        sweepAngle = 270f;
        glowColor = -4.2535296E37f;
        setOffset(0.5f, 0.5f);
        scale = knobScale;
        labelSide = -1;
    }

    public RotaryControl(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;
        // Neither setValue nor labelSide is touched here, so both stay as LabeledKnob leaves them.
        startAngle = 119f;
        sweepAngle = 297f;
        glowColor = -1.6013287E38f;
        setOffset(0.5f, 0.345f);
        scale = 0.45f;
    }
}
