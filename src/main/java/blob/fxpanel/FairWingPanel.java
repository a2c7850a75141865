/*
 * Puts a two-image switch, four LedKnob dials, one LabeledKnob configured inline and a NeedleMeter
 * over a background image, each added once as a child in the constructor. The meter maps its input
 * through five joined segments rather than one. Each createDrawable call builds a new
 * PaddingLayout around a GroupLayout anchored on the background: the switch and the inline knob
 * share the left column, the meter sits next to them and the four dials sit to the right.
 * updateLayout applies the group's bounds to that root.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.NeedleMeter;
import blob.gesture.ClipGroup;
import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.param.curve.SegmentedCurve;
import blob.screen.ActivityNavigator;
import blob.toggle.BoundSwitch;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class FairWingPanel extends ClipGroup
{
    public final LedKnob      fairKnobA;
    public final LedKnob      fairKnobB;
    public final LedKnob      fairKnobC;
    public final LedKnob      fairKnobD;
    public final ImageActor   fairFx;
    public final LabeledKnob  fairLed;
    public final NeedleMeter  fairMeter;
    public final BoundSwitch  fairSwitch;

    public FairWingPanel( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        fairFx = new ImageActor( context);
        fairFx.setImagePath( "wing_fx_fair");
        fairFx.maxWidth = 1000*Dimens.density;
        addChild( fairFx);
        // The two strings are the off and on image names, in that order; the whole switch is
        // scaled to 0.4.
        fairSwitch = new BoundSwitch( context, "wing_la_sw_off", "wing_la_sw_on");
        fairSwitch.setScale( 0.4f);
        addChild( fairSwitch);
        // These use the LedKnob constructor taking a vertical offset, a start angle and a value
        // stored as sweep; A and C are identical at 0.41, B differs only at 0.42, and D uses
        // offset 0.544 with start 210 and sweep 115.
        fairKnobA = new LedKnob( context, 0.41f,  115.0f, 315.0f);
        addChild( fairKnobA);
        fairKnobB = new LedKnob( context, 0.42f,  115.0f, 315.0f);
        addChild( fairKnobB);
        fairKnobC = new LedKnob( context, 0.41f,  115.0f, 315.0f);
        addChild( fairKnobC);
        fairKnobD = new LedKnob( context, 0.544f, 210.0f, 115.0f);
        addChild( fairKnobD);
        // These are the same fields a LedIndicator sets, but the offset here is 0.38 by 0.43
        // instead of 0.5 by 0.475.
        fairLed = new LabeledKnob( context);
        fairLed.startAngle = 120.0f;
        fairLed.sweepAngle = 300.0f;
        fairLed.setOffset( 0.38f, 0.43f);
        fairLed.scale = 0.4f;
        fairLed.labelSide = -1;
        addChild( fairLed);
        fairMeter = new NeedleMeter( context);
        fairMeter.setPivot( 0.5f, 1.0f);
        fairMeter.heightFactor = -0.33f;
        fairMeter.scale = 1.45f;
        // Input segments cover -20 to 0 without gaps and output segments cover 225 to 315, with
        // joints at the same index: -10 with 238, -7 with 252, -5 with 265 and -3 with 278. The
        // last pair spans 3 input units over 37 output units, against 10 input over 13 output for
        // the first.
        final SegmentedCurve.Segment[] inSegments = { new SegmentedCurve.Segment( -20.0f, -10.0f, 1.0f), new SegmentedCurve.Segment( -10.0f, -7.0f, 1.0f), new SegmentedCurve.Segment( -7.0f, -5.0f, 1.0f), new SegmentedCurve.Segment( -5.0f, -3.0f, 1.0f), new SegmentedCurve.Segment( -3.0f, 0.0f, 1.0f) };
        final SegmentedCurve.Segment[] outSegments = { new SegmentedCurve.Segment( 225.0f, 238.0f, 1.0f), new SegmentedCurve.Segment( 238.0f, 252.0f, 1.0f), new SegmentedCurve.Segment( 252.0f, 265.0f, 1.0f), new SegmentedCurve.Segment( 265.0f, 278.0f, 1.0f), new SegmentedCurve.Segment( 278.0f, 315.0f, 1.0f) };
        fairMeter.zones=new NeedleMeter.ZoneTable( inSegments, outSegments);
        addChild( fairMeter);
    }

    @Override
    public final void updateLayout() {
        ((PaddingLayout) createDrawable()).setBounds( boundsX, boundsY, boundsWidth, boundsHeight);
    }
    
    @Override
    public final Overlay createDrawable()
    {
        final PaddingLayout root = new PaddingLayout();
        root.left2 = root.right = 10 * Dimens.density;
        final GroupLayout group1 = new GroupLayout();
        group1.anchor = fairFx;
        group1.addChild( fairSwitch, 0.02f, 0.11f, 0.08f, 0.2f);
        group1.addChild( fairKnobA, 0.385f, 0.27f, 0.12f, 0.52f);
        group1.addChild( fairKnobB, 0.522f, 0.27f, 0.15f, 0.52f);
        group1.addChild( fairKnobC, 0.691f, 0.27f, 0.12f, 0.52f);
        group1.addChild( fairKnobD, 0.853f, 0.27f, 0.1f, 0.42f);
        group1.addChild( fairLed, 0.005f, 0.67f, 0.1f, 0.25f);
        group1.addChild( fairMeter, 0.125f, 0.25f, 0.2f, 0.42f);
        root.child = group1;
        root.asLayout();
        return root;
    }
}
