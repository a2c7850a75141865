/*
 * Presets a LabeledKnob from the caller's scale and two angles, storing the second angle as
 * sweepAngle, with the offset fixed at 0.5 by 0.475 and labelSide set to -1.
 */
package blob.fxpanel;

import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class LedIndicator extends LabeledKnob
{
    public LedIndicator( final ActivityNavigator context, final float scale, final float startAngle, final float endAngle)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        this.startAngle = startAngle;
        this.sweepAngle = endAngle;
        setOffset( 0.5f, 0.475f);
        this.scale = scale;
        labelSide = -1;
    }
}
