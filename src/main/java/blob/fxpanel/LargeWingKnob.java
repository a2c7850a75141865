/*
 * Sets up a labeled knob with a start angle of 145 and a sweep of 250 (360 minus 110), a white
 * glow, offset 0.5/0.42, angleSpan 0.8, scale 0.68 and labelSide -1.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
import blob.dial.LabeledKnob;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;

public final class LargeWingKnob extends LabeledKnob {

    public LargeWingKnob(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        startAngle = 145f;
        sweepAngle = 360f - 110f;
        glowColor = Color.WHITE_FLOAT_BITS;
        setOffset(0.5f, 0.42f);
        angleSpan = 0.8f;
        scale = 0.68f;
        labelSide = -1;

    }
}
