/*
 * Configures a TextKnob for two looks chosen by mode. 1 selects the wing_red_knob image, a start
 * of 10, an offset of 0.5, 0.5 and a scale of 1, while any other mode selects ah_opto_knob with a
 * start of 220. Both sweep 280, so mode 1 ends at 290 and the others at 500.
 */
package blob.fxpanel;

import blob.dial.TextKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class KnobWidget extends TextKnob {

    public KnobWidget(ActivityNavigator context, int mode) {
        super(context, mode == 1 ? "wing_red_knob" : "ah_opto_knob");
        switch (mode) {
            default:
                {
                    AbstractMixerScreen scope = context.app.context;
                    startAngle = 220.0f;
                    sweepAngle = 280.0f;
                    break;
                }
            case 1:
                {
                    AbstractMixerScreen scope = context.app.context;
                    startAngle = 10.0f;
                    sweepAngle = 280.0f;
                    setOffset(0.5f, 0.5f);
                    scale = 1.0f;
                    break;
                }
        }
    }
}
