/*
 * Builds a clipped panel holding a switch, a "Passive EQ" title and eight bar knobs, each set up
 * with the string "slEqPas" and added as a child in the constructor. Each updateLayout asks
 * createDrawable for a new tree and bounds it. In that tree the title bar pairs the switch with
 * the title. A padded row holds two groups, each made of a column and one further knob; the column
 * holds a side-by-side pair of knobs followed by a third knob.
 */
package blob.fxpanel;

import blob.shapes.StyledArea;
import blob.overlay.Overlay;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.palette3.Palette;

public final class PassiveEqPanel extends ClipGroup {

    public final StyledArea eqSwitch;
    public final TextLabel eqTitle;

    public final BarKnob knob1, knob2, knob3, knob4, knob5, knob6, knob7, knob8;

    public PassiveEqPanel(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        eqSwitch = new StyledArea(context);
        eqSwitch.onString("slEqPas");
        this.addChild(eqSwitch);

        eqTitle = new TextLabel(context, "Passive EQ");
        this.addChild(eqTitle);

        knob1 = new BarKnob(context);
        knob1.onString("slEqPas");

        this.addChild(knob1);

        knob2 = new BarKnob(context);
        knob2.onString("slEqPas");

        this.addChild(knob2);

        knob3 = new BarKnob(context);
        knob3.onString("slEqPas");

        this.addChild(knob3);

        knob4 = new BarKnob(context);
        knob4.onString("slEqPas");

        this.addChild(knob4);

        knob5 = new BarKnob(context);
        knob5.onString("slEqPas");

        this.addChild(knob5);

        knob6 = new BarKnob(context);
        knob6.onString("slEqPas");

        this.addChild(knob6);

        knob7 = new BarKnob(context);
        knob7.onString("slEqPas");

        this.addChild(knob7);

        knob8 = new BarKnob(context);
        knob8.onString("slEqPas");

        this.addChild(knob8);

    }

    /**
     * The cast holds only while createDrawable returns an AlignLayout; a different root type would
     * make this throw ClassCastException.
     */
    @Override
    public final void updateLayout() {
        ((AlignLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {

        AlignLayout a = new AlignLayout();

        PairLayout titleBar = new PairLayout();
        titleBar.leading = eqSwitch;
        titleBar.right = eqTitle;

        // Computed once and used only as p's padding, 12 density-scaled units.
        final float densityPad = 12f * Dimens.density;

        PaddingLayout p = new PaddingLayout();
        p.setPadding(densityPad);

        // Outer row items are 15 density units apart, while the inner pairs and columns use a gap
        // of zero.
        ExpandLayout knobs = new ExpandLayout(15f * Dimens.density, 0);

        ColumnLayout cols = new ColumnLayout(0f * Dimens.density, 0);

        ExpandLayout topRow = new ExpandLayout(0f * Dimens.density, 0);

        // The row comes out as: a column of the knob1/knob2 pair and then knob3, knob4, a column
        // of the knob5/knob6 pair and then knob7, knob8.
        topRow.addChild(knob1);
        topRow.addChild(knob2);

        topRow.asLayout();

        cols.addChild(topRow);
        cols.addChild(knob3);

        cols.asLayout();

        knobs.addChild(cols);

        knobs.addChild(knob4);

        // New containers for the second group; the first ones are already held by knobs.
        cols = new ColumnLayout(0f * Dimens.density, 0);

        topRow = new ExpandLayout(0f * Dimens.density, 0);

        topRow.addChild(knob5);
        topRow.addChild(knob6);

        topRow.asLayout();

        cols.addChild(topRow);

        cols.addChild(knob7);
        cols.asLayout();

        knobs.addChild(cols);

        knobs.addChild(knob8);
        knobs.asLayout();

        p.child = knobs;

        // Only titleBar becomes the root's child below, so p is connected to the tree solely
        // through this call.
        PanelLayouts.attach(p, titleBar, p);

        a.child = titleBar;

        return a;
    }
}
