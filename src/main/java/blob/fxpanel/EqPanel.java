/*
 * Builds an EQ-style strip of BarKnobs and SoloButtons over a styled background area with a text
 * label, every control using the slEqV3 style. updateLayout builds a fresh tree through
 * createDrawable and sizes its AlignLayout root to this view's bounds. That root holds a
 * PairLayout of the background and label. The padded row of control columns is passed with that
 * pair to PanelLayouts.attach.
 */
package blob.fxpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PairLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.overlay.Overlay;

public final class EqPanel extends ClipGroup {

    public final StyledArea tubeBase;
    public final TextLabel tubeLabel;
    public final BarKnob knobLow1;
    public final BarKnob knobLow2;
    public final BarKnob knobMid1;
    public final BarKnob knobMid2;
    public final SoloButton hiQLabel;
    public final BarKnob knobHi1;
    public final BarKnob knobHi2;
    public final BarKnob knobPhase1;
    public final SoloButton phaseLabel;

    public EqPanel(ActivityNavigator context) {
        super(context);
        AbstractMixerScreen scope = context.app.context;
        tubeBase = new StyledArea(context);
        tubeBase.setStyleName("slEqV3");
        super.addChild(tubeBase);
        tubeLabel = new TextLabel(context, "Tube CB");
        super.addChild(tubeLabel);
        knobLow1 = new BarKnob(context);
        knobLow1.setStyleName("slEqV3");
        super.addChild(knobLow1);
        knobLow2 = new BarKnob(context);
        // The second knob of each pair has both position coordinates set to 120 units. position is
        // a Vec2 object, so writing through the local alias changes the knob's own value; with a
        // unit of 1.5, both become 180.
        float low2Size = Dimens.unit * 120.0f;
        Vec2 low2Origin = knobLow2.position;
        low2Origin.y = low2Size;
        low2Origin.x = low2Size;
        knobLow2.setStyleName("slEqV3");
        super.addChild(knobLow2);
        knobMid1 = new BarKnob(context);
        knobMid1.setStyleName("slEqV3");
        super.addChild(knobMid1);
        knobMid2 = new BarKnob(context);
        float mid2Size = Dimens.unit * 120.0f;
        Vec2 mid2Origin = knobMid2.position;
        mid2Origin.y = mid2Size;
        mid2Origin.x = mid2Size;
        knobMid2.setStyleName("slEqV3");
        super.addChild(knobMid2);
        hiQLabel = new SoloButton(context, "Hi Q");
        hiQLabel.setStyleName("slEqV3");
        super.addChild(hiQLabel);
        knobHi1 = new BarKnob(context);
        knobHi1.setStyleName("slEqV3");
        super.addChild(knobHi1);
        knobHi2 = new BarKnob(context);
        float hi2Size = Dimens.unit * 120.0f;
        Vec2 hi2Origin = knobHi2.position;
        hi2Origin.y = hi2Size;
        hi2Origin.x = hi2Size;
        knobHi2.setStyleName("slEqV3");
        super.addChild(knobHi2);
        knobPhase1 = new BarKnob(context);
        knobPhase1.setStyleName("slEqV3");
        super.addChild(knobPhase1);
        phaseLabel = new SoloButton(context, "PHASE");
        phaseLabel.setStyleName("slEqV3");
        super.addChild(phaseLabel);
    }

    @Override
    public final void updateLayout() {
        // The cast depends on createDrawable returning an AlignLayout; a different root type would
        // throw ClassCastException.
        Overlay drawable = createDrawable();
        ((AlignLayout) drawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        AlignLayout root = new AlignLayout();
        PairLayout bg = new PairLayout();
        bg.leading = tubeBase;
        bg.right = tubeLabel;
        PaddingLayout layout = new PaddingLayout();
        layout.setPadding(Dimens.unit * 12.0f);
        // The row holds five entries in order: the low pair, the mid pair, the Hi Q button on its
        // own, the hi pair, and the phase knob with its PHASE button.
        ExpandLayout expand0 = new ExpandLayout(Dimens.unit * 0.0f, 0);
        // Each column uses a 20-unit gap. item0 is reused only after the previous column has been
        // finished with asLayout and added to the row.
        ColumnLayout item0 = new ColumnLayout(Dimens.unit * 20.0f, 0);
        item0.addChild(knobLow1);
        item0.addChild(knobLow2);
        item0.asLayout();
        expand0.addChild(item0);
        item0 = new ColumnLayout(Dimens.unit * 20.0f, 0);
        item0.addChild(knobMid1);
        item0.addChild(knobMid2);
        item0.asLayout();
        expand0.addChild(item0);
        expand0.addChild(hiQLabel);
        item0 = new ColumnLayout(Dimens.unit * 20.0f, 0);
        item0.addChild(knobHi1);
        item0.addChild(knobHi2);
        item0.asLayout();
        expand0.addChild(item0);
        item0 = new ColumnLayout(Dimens.unit * 20.0f, 0);
        item0.addChild(knobPhase1);
        item0.addChild(phaseLabel);
        item0.asLayout();
        expand0.addChild(item0);
        expand0.asLayout();
        layout.child = expand0;
        // The same PaddingLayout is passed twice, along with the background pair.
        PanelLayouts.attach(layout, bg, layout);
        // The root's child is the background pair; the padded row is not set on root directly.
        root.child = bg;
        return root;
    }
}
