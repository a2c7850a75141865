/*
 * Builds a panel from a styled header, a "COMP 160" title, three BarKnobs styled "slComp160" and a
 * BarGraph, each added once as a child in the constructor. Each createDrawable call builds fresh
 * layouts: a PairLayout with the header leading and the title on the right, and a padded
 * ExpandLayout holding the three knobs, a spacer, the graph and a second spacer, joined to the
 * root by PanelLayouts.attach. updateLayout casts the returned root to PairLayout and gives it the
 * group's bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;

public final class Comp160Panel extends ClipGroup
{
    public final StyledArea comp160Header;
    public final TextLabel  comp160Title;
    public final BarKnob    comp160FaderA;
    public final BarKnob    comp160FaderB;
    public final BarKnob    comp160FaderC;
    public final BarGraph   comp160Gain;

    public Comp160Panel( final ActivityNavigator context)
    {
        super( context);
        final AbstractMixerScreen screen = context.app.context;

        comp160Header = new StyledArea( context);
        comp160Header.setStyle( "slComp160");
        addChild( comp160Header);
        comp160Title = new TextLabel( context, "COMP 160");
        addChild( comp160Title);
        comp160FaderA = new BarKnob( context);
        comp160FaderA.setStyleName( "slComp160");
        addChild( comp160FaderA);
        comp160FaderB = new BarKnob( context);
        comp160FaderB.setStyleName( "slComp160");
        addChild( comp160FaderB);
        comp160FaderC = new BarKnob( context);
        comp160FaderC.setStyleName( "slComp160");
        addChild( comp160FaderC);
        comp160Gain = new BarGraph( context);
        // The graph's own position is set here, 240 dp down and 18 dp across, which is 480 by 36
        // px at density 2.
        comp160Gain.position.y = 240*Dimens.density;
        comp160Gain.position.x = 18*Dimens.density;
        addChild( comp160Gain);
    }

    @Override
    public final void updateLayout() {
        ((PairLayout) createDrawable()).setBounds( boundsX, boundsY, boundsWidth, boundsHeight);
    }
    
    @Override
    public final Overlay createDrawable()
    {
        final PairLayout root = new PairLayout();
        root.leading = comp160Header;
        root.right = comp160Title;
        final PaddingLayout paddingLayout = new PaddingLayout();
        paddingLayout.setPadding( 12 * Dimens.density);
        final ExpandLayout expandLayout = new ExpandLayout( 30 * Dimens.density, 0);
        expandLayout.addChild( comp160FaderA);
        expandLayout.addChild( comp160FaderB);
        expandLayout.addChild( comp160FaderC);
        // The spacers are FixedBox widgets made on each call and never added to the panel as
        // children; only their position.x is set, 50 dp before the graph and 10 dp after it.
        final Widget spacer1 = new FixedBox( context);
        spacer1.position.x = 50 * Dimens.density;
        expandLayout.addChild( spacer1);
        expandLayout.addChild( comp160Gain);
        final Widget spacer2 = new FixedBox( context);
        spacer2.position.x = 10 * Dimens.density;
        expandLayout.addChild( spacer2);
        expandLayout.asLayout();
        paddingLayout.child = expandLayout;
        // The row is finished with asLayout and stored as the padding's child before attach, so
        // the root receives the complete padded row.
        PanelLayouts.attach( paddingLayout, root, paddingLayout);
        return root;
    }
}
