/*
 * Holds three LabeledKnob presets chosen by constructor arguments; each sets angles, offset and
 * scale, and only the first two also set glowColor.
 */
package blob.fxpanel;

import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public class LedKnob extends LabeledKnob
{
    public LedKnob( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        startAngle = 135.0f;
        sweepAngle = 273.0f;
        glowColor = -1.6013287E38f;
        setOffset( 0.5f, 0.5f);
        scale = 0.38f;
        labelSide = -1;
    }

    /**
     * n becomes the vertical offset and endAngle is stored as sweepAngle; labelSide is not set, so
     * it keeps the LabeledKnob value.
     */
    public LedKnob( final ActivityNavigator context, final float n, final float startAngle, final float endAngle)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        this.startAngle = startAngle;
        this.sweepAngle = endAngle;
        glowColor = -1.7014117E38f;
        setOffset( 0.5f, n);
        angleSpan = 0.8f;
        scale = 0.68f;
    }

    /**
     * This is the only preset that takes labelSide from the caller, and it sets no glowColor.
     */
    public LedKnob( final ActivityNavigator context, final float n, final int labelSide)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        startAngle = 130.0f;
        sweepAngle = 280.0f;
        setOffset( 0.5f, n);
        angleSpan = 0.5f;
        scale = 0.5f;
        this.labelSide = labelSide;
    }
}
