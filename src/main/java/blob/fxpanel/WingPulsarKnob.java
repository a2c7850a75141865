/*
 * Sets up a text knob named "wing_pulsar_knob" with start and sweep angles from the caller, a
 * fixed offset of 0.5/0.4 and a scale of 0.8.
 */
package blob.fxpanel;

import blob.dial.TextKnob;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;

public final class WingPulsarKnob extends TextKnob {

    public WingPulsarKnob(ActivityNavigator context, float startAngle, float sweepAngle) {
        super(context, "wing_pulsar_knob");
        Palette theme = context.app.theme;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        setOffset(0.5f, 0.4f);
        scale = 0.8f;
    }
}
