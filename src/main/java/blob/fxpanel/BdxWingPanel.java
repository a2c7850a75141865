/*
 * Places a fixed set of controls over one background image. The constructor creates the image, two
 * LED images, three LedIndicator dials and a NeedleMeter, and adds each to this ClipGroup once.
 * Every createDrawable call builds a new PaddingLayout around a GroupLayout anchored on the
 * background, and gives each control four fractional values relative to that anchor. updateLayout
 * calls createDrawable and passes the group's current bounds to the result, so its cast relies on
 * createDrawable returning a PaddingLayout; change both together.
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

public final class BdxWingPanel extends ClipGroup
{
    public final ImageActor    wingFxBdx;
    public final ImageActor    ledLeft;
    public final ImageActor    ledRight;
    public final LedIndicator  bdxKnobA;
    public final LedIndicator  bdxKnobB;
    public final LedIndicator  bdxKnobC;
    public final NeedleMeter   bdxFader;

    public BdxWingPanel( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        wingFxBdx = new ImageActor( context);
        wingFxBdx.setImagePath( "wing_fx_bdx160");
        // The cap scales with screen density: 1000 px at density 1, 2000 px at density 2.
        wingFxBdx.maxWidth = 1000*Dimens.density;
        addChild( wingFxBdx);
        ledLeft = new ImageActor( context);
        ledLeft.alpha = -4.253659E37f;
        ledLeft.setImagePath( "led_base");
        addChild( ledLeft);
        ledRight = new ImageActor( context);
        ledRight.alpha = -4.253659E37f;
        ledRight.setImagePath( "led_base");
        addChild( ledRight);
        // LedIndicator stores the last argument in sweepAngle, so 228 and 297 are sweeps; knobs B
        // and C share both angles and differ only in scale, 0.38 against 0.5.
        bdxKnobA = new LedIndicator( context, 0.38f, 153.0f, 228.0f);
        addChild( bdxKnobA);
        bdxKnobB = new LedIndicator( context, 0.38f, 119.0f, 297.0f);
        addChild( bdxKnobB);
        bdxKnobC = new LedIndicator( context, 0.5f, 119.0f, 297.0f);
        addChild( bdxKnobC);
        bdxFader = new NeedleMeter( context);
        bdxFader.setPivot( 0.5f, 1.0f);
        bdxFader.heightFactor = -0.11f;
        bdxFader.scale = 1.5f;
        // The input and output arrays are built with matching counts, one segment each here,
        // pairing the range -20 to 10 with 219 to 321.
        final SegmentedCurve.Segment[] inSegments = { new SegmentedCurve.Segment( -20.0f,  10.0f, 1.0f) };
        final SegmentedCurve.Segment[] outSegments = { new SegmentedCurve.Segment( 219.0f, 321.0f, 1.0f) };
        bdxFader.zones=new NeedleMeter.ZoneTable( inSegments, outSegments);
        addChild( bdxFader);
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
        group1.anchor = wingFxBdx;
        // The two LEDs share every value except the first, 0.11 against 0.17, so only that
        // coordinate separates them.
        group1.addChild( ledLeft, 0.11f, 0.258f, 0.03f, 0.06f);
        group1.addChild( ledRight, 0.17f, 0.258f, 0.03f, 0.06f);
        group1.addChild( bdxKnobA, 0.087f, 0.3f, 0.138f, 0.43f);
        group1.addChild( bdxKnobB, 0.45f, 0.3f, 0.138f, 0.43f);
        group1.addChild( bdxKnobC, 0.269f, 0.28f, 0.138f, 0.46f);
        group1.addChild( bdxFader, 0.677f, 0.25f, 0.2f, 0.42f);
        root.child = group1;
        root.asLayout();
        return root;
    }
}
