/*
 * Builds a panel of three StyledAreas, a title, eight BarKnobs sharing the "mhd-rcomp" string, an
 * "Auto Release" SoloButton and a BarGraph, each added once as a child in the constructor. Each
 * createDrawable call builds a new nested tree from the innermost layouts outward, calling
 * asLayout on each before adding it to its parent. The root is an AlignLayout holding a 12 dp
 * padding around a header/title PairLayout whose content is one ExpandLayout of three parts: the
 * bypass area beside a column of faders, button and knobs, then the graph, then the switch area
 * beside two more knobs. updateLayout casts that root to AlignLayout.
 */
package blob.fxpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.overlay.Overlay;

public final class RCompPanel extends ClipGroup
{
    public final StyledArea rcompHeader;
    public final TextLabel  rcompTitle;
    public final StyledArea rcompBypass;
    public final BarKnob    rcompFaderA;
    public final BarKnob    rcompFaderB;
    public final SoloButton autoRelease;
    public final BarKnob    rcompMeterA;
    public final BarKnob    rcompMeterB;
    public final BarKnob    rcompMeterC;
    public final BarGraph   rcompGain;
    public final StyledArea rcompSwitch;
    public final BarKnob    rcompLedA;
    public final BarKnob    rcompLedB;

    public RCompPanel( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        rcompHeader = new StyledArea( context);
        rcompHeader.setStyle( "mhd-rcomp");
        addChild( rcompHeader);
        rcompTitle = new TextLabel( context, "R-Comp");
        addChild( rcompTitle);
        rcompBypass = new StyledArea( context);
        rcompBypass.setStyle( "mhd-rcomp");
        addChild( rcompBypass);
        rcompFaderA = new BarKnob( context);
        rcompFaderA.onString( "mhd-rcomp");
        addChild( rcompFaderA);
        rcompFaderB = new BarKnob( context);
        rcompFaderB.onString( "mhd-rcomp");
        addChild( rcompFaderB);
        autoRelease = new SoloButton( context, "Auto Release");
        addChild( autoRelease);
        rcompMeterA = new BarKnob( context);
        rcompMeterA.onString( "mhd-rcomp");
        addChild( rcompMeterA);
        rcompMeterB = new BarKnob( context);
        rcompMeterB.onString( "mhd-rcomp");
        addChild( rcompMeterB);
        rcompMeterC = new BarKnob( context);
        rcompMeterC.onString( "mhd-rcomp");
        addChild( rcompMeterC);
        rcompGain = new BarGraph( context);
        // Only y is set here, 200 dp, whereas Comp160Panel also sets an x offset for its graph.
        rcompGain.position.y = 200 * Dimens.density;
        addChild( rcompGain);
        rcompSwitch = new StyledArea( context);
        rcompSwitch.setStyle( "mhd-rcomp");
        addChild( rcompSwitch);
        rcompLedA = new BarKnob( context);
        rcompLedA.onString( "mhd-rcomp");
        addChild( rcompLedA);
        rcompLedB = new BarKnob( context);
        rcompLedB.onString( "mhd-rcomp");
        addChild( rcompLedB);
    }
    
    @Override
    public final void updateLayout() {
        ((AlignLayout) createDrawable()).setBounds( boundsX, boundsY, boundsWidth, boundsHeight);
    }
    
    @Override
    public final Overlay createDrawable()
    {
        final AlignLayout root = new AlignLayout();
        final PaddingLayout paddingLayout = new PaddingLayout();
        paddingLayout.setPadding( 12 * Dimens.density);
        final PairLayout pairLayout = new PairLayout();
        pairLayout.leading = rcompHeader;
        pairLayout.right = rcompTitle;
        final ExpandLayout expandLayout = new ExpandLayout( 3 * Dimens.density, 0);
        final PairLayout pairLayout2 = new PairLayout();
        pairLayout2.leading = rcompBypass;
        // The column holds, in add order, the two-fader row, the Auto Release button, then the
        // three-knob row.
        final ColumnLayout columnLayout = new ColumnLayout( 1.0f * Dimens.density, 0);
        final ExpandLayout expandLayout2 = new ExpandLayout( 1.0f * Dimens.density, 0);
        expandLayout2.addChild( rcompFaderA);
        expandLayout2.addChild( rcompFaderB);
        expandLayout2.asLayout();
        columnLayout.addChild( expandLayout2);
        columnLayout.addChild( autoRelease);
        final ExpandLayout expandLayout3 = new ExpandLayout( 1.0f * Dimens.density, 0);
        expandLayout3.addChild( rcompMeterA);
        expandLayout3.addChild( rcompMeterB);
        expandLayout3.addChild( rcompMeterC);
        expandLayout3.asLayout();
        columnLayout.addChild( expandLayout3);
        columnLayout.asLayout();
        // pairLayout2 receives its content through addChild rather than a right field, with the
        // bypass area as leading.
        pairLayout2.addChild( columnLayout);
        pairLayout2.asLayout();
        expandLayout.addChild( pairLayout2);
        expandLayout.addChild( rcompGain);
        final PairLayout pairLayout3 = new PairLayout();
        pairLayout3.leading = rcompSwitch;
        final ColumnLayout columnLayout2 = new ColumnLayout( 1.0f * Dimens.density, 0);
        columnLayout2.addChild( rcompLedA);
        columnLayout2.addChild( rcompLedB);
        columnLayout2.asLayout();
        pairLayout3.addChild( columnLayout2);
        pairLayout3.asLayout();
        expandLayout.addChild( pairLayout3);
        // The outer row holds three entries in order: the bypass pair, the graph and the switch
        // pair.
        expandLayout.asLayout();
        pairLayout.addChild( expandLayout);
        pairLayout.asLayout();
        paddingLayout.child = pairLayout;
        // The padding gets its own asLayout call before it is placed into the AlignLayout root.
        paddingLayout.asLayout();
        root.child = paddingLayout;
        return root;
    }
}
