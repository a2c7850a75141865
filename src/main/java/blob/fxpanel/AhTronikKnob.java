/*
 * Sets up a text knob named "ah_tronik_knob" with a start angle of 225 and a sweep of 275 (280
 * minus 5).
 */
package blob.fxpanel;

import blob.dial.TextKnob;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;

public final class AhTronikKnob extends TextKnob {

    public AhTronikKnob(ActivityNavigator context) {
        super(context, "ah_tronik_knob");
        Palette theme = context.app.theme;

        startAngle = 225f;
        sweepAngle = 280f -5;
    }
}
