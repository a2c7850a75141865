/*
 * Lays out a background image with six Knob2 dials, four SslSwitch controls and a white
 * NeedleMeter, all added once as children in the constructor. Constructor order is not layout
 * order: dials D to F are added after the switches, but createDrawable places A, B and E on an
 * upper row at 0.125 and C, D and F on a lower row at 0.55, with the switches in two columns
 * between them and the meter to the right. Each createDrawable call builds a new PaddingLayout
 * around a GroupLayout anchored on the background, and updateLayout applies the group's bounds to
 * that result.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.NeedleMeter;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.param.curve.SegmentedCurve;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class EvenCompPanel extends ClipGroup
{
    public final Knob2      evenSectionA;
    public final Knob2      evenSectionB;
    public final Knob2      evenSectionC;
    public final Knob2      evenSectionD;
    public final Knob2      evenSectionE;
    public final Knob2      evenSectionF;
    public final SslSwitch  evenKnob1;
    public final SslSwitch  evenKnob2;
    public final SslSwitch  evenKnob3;
    public final SslSwitch  evenKnob4;
    public final NeedleMeter evenMeter;
    public final ImageActor   wingFxEven;

    public EvenCompPanel( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        wingFxEven = new ImageActor( context);
        wingFxEven.setImagePath( "wing_fx_even_comp");
        wingFxEven.maxWidth = 1000*Dimens.density;
        addChild( wingFxEven);
        // Dials A, B, D and E are built with 200 and 138, C and F with 128 and 285; this class
        // never changes these values afterwards.
        evenSectionA = new Knob2( context, 200.0f, 138.0f);
        addChild( evenSectionA);
        evenSectionB = new Knob2( context, 200.0f, 138.0f);
        addChild( evenSectionB);
        evenSectionC = new Knob2( context, 128.0f, 285.0f);
        addChild( evenSectionC);
        evenKnob1 = new SslSwitch( context);
        addChild( evenKnob1);
        evenKnob2 = new SslSwitch( context);
        addChild( evenKnob2);
        evenKnob3 = new SslSwitch( context);
        addChild( evenKnob3);
        evenKnob4 = new SslSwitch( context);
        addChild( evenKnob4);
        evenSectionD = new Knob2( context, 200.0f, 138.0f);
        addChild( evenSectionD);
        evenSectionE = new Knob2( context, 200.0f, 138.0f);
        addChild( evenSectionE);
        evenSectionF = new Knob2( context, 128.0f, 285.0f);
        addChild( evenSectionF);
        evenMeter = new NeedleMeter( context);
        // The colour comes from a comma-separated string of three 255 values, passed through
        // Dimens.parseColorString.
        evenMeter.color=Dimens.parseColorString("255,255,255");
        evenMeter.setPivot( 0.5f, 1.0f);
        evenMeter.heightFactor = -0.256f;
        evenMeter.scale = 1.45f;
        // The input segment runs from 0 down to -20, the opposite direction to the input ranges of
        // the other meters here, and is paired with output 221 to 318.
        final SegmentedCurve.Segment[] inSegments = { new SegmentedCurve.Segment( 0.0f, -20.0f, 1.0f) };
        final SegmentedCurve.Segment[] outSegments = { new SegmentedCurve.Segment( 221.0f, 318.0f, 1.0f) };
        evenMeter.zones=new NeedleMeter.ZoneTable( inSegments, outSegments);
        addChild( evenMeter);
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
        group1.anchor = wingFxEven;
        group1.addChild( evenSectionA, 0.085f, 0.125f, 0.11f, 0.4f);
        group1.addChild( evenSectionB, 0.23f, 0.125f, 0.11f, 0.4f);
        group1.addChild( evenSectionC, 0.085f, 0.55f, 0.11f, 0.4f);
        // Switch columns sit at 0.37 and 0.587 and rows at 0.24 and 0.62, each switch 0.03 by 0.2.
        group1.addChild( evenKnob1, 0.37f, 0.24f, 0.03f, 0.2f);
        group1.addChild( evenKnob2, 0.37f, 0.62f, 0.03f, 0.2f);
        group1.addChild( evenKnob3, 0.587f, 0.24f, 0.03f, 0.2f);
        group1.addChild( evenKnob4, 0.587f, 0.62f, 0.03f, 0.2f);
        group1.addChild( evenSectionD, 0.23f, 0.55f, 0.11f, 0.4f);
        group1.addChild( evenSectionE, 0.45f, 0.125f, 0.11f, 0.4f);
        group1.addChild( evenSectionF, 0.45f, 0.55f, 0.11f, 0.4f);
        group1.addChild( evenMeter, 0.717f, 0.1f, 0.2f, 0.42f);
        root.child = group1;
        root.asLayout();
        return root;
    }
}
