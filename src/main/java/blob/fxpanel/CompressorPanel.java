/*
 * Builds a clipped panel holding a switch, an "RC 500" title, six bar knobs and two Peak buttons.
 * The constructor creates each control once and adds it as a child. On each layout pass,
 * updateLayout asks createDrawable for a new layout tree and sizes it to the panel's current
 * bounds. That tree puts the switch and title in a title bar, and puts the controls in a padded
 * row of three knob columns separated by the Peak buttons and spacers. Controls live in fields, so
 * every pass reuses the same widgets; only the layout objects and spacers are new.
 */
package blob.fxpanel;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.tabs.FixedBox;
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
import blob.ui3.Widget;
import blob.palette3.Palette;

public final class CompressorPanel extends ClipGroup {

    public final StyledArea compSwitch;
    public final TextLabel compTitle;

    /**
     * Knobs pair up by letter, and each pair shares one column in the layout, ordered A, B, C
     * along the row.
     */
    public final BarKnob knobA1, knobA2, knobB1, knobB2, knobC1, knobC2;

    public final SoloButton peakA, peakB;

    public CompressorPanel(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        compSwitch = new StyledArea(context);
        compSwitch.onString("slCompFc670");

        this.addChild(compSwitch);

        compTitle = new TextLabel(context, "RC 500");
        this.addChild(compTitle);

        knobA1 = new BarKnob(context);
        knobA1.onString("slEqAlp");
        this.addChild(knobA1);

        knobA2 = new BarKnob(context);
        knobA2.onString("slEqAlp");
        this.addChild(knobA2);

        peakA = new SoloButton(context, "Peak");
        // Both Peak buttons get the same x of 60 scaled by Dimens.density.
        peakA.position.x = Dimens.density * 60f;
        this.addChild(peakA);

        knobB1 = new BarKnob(context);
        knobB1.onString("slEqAlp");
        this.addChild(knobB1);

        knobB2 = new BarKnob(context);
        knobB2.onString("slEqAlp");
        this.addChild(knobB2);

        peakB = new SoloButton(context, "Peak");
        peakB.position.x = Dimens.density * 60f;
        this.addChild(peakB);

        knobC1 = new BarKnob(context);
        knobC1.onString("slEqAlp");
        this.addChild(knobC1);

        knobC2 = new BarKnob(context);
        knobC2.onString("slEqAlp");
        this.addChild(knobC2);
    }

    /**
     * The cast holds only while createDrawable returns an AlignLayout; changing its root type
     * there would make this throw ClassCastException. The tree is built and bounded in one step
     * and is not kept.
     */
    @Override
    public final void updateLayout() {
        ((AlignLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {

        AlignLayout a = new AlignLayout();

        PairLayout titleBar = new PairLayout();
        titleBar.leading = compSwitch;
        titleBar.right = compTitle;

        PaddingLayout p = new PaddingLayout();
        p.setPadding(Dimens.density * 12f);

        // Items in the row are one density unit apart, and each knob column below uses the same
        // gap.
        ExpandLayout knobs = new ExpandLayout(1f * Dimens.density, 0);

        ColumnLayout cols = new ColumnLayout(1f * Dimens.density, 0);

        cols.addChild(knobA1);
        cols.addChild(knobA2);

        // Each column is finished with asLayout after its knobs are added and before it joins the
        // row; the row itself is finished the same way at the end.
        cols.asLayout();

        // The row's order comes out as column A, Peak A, spacer, column B, spacer, Peak B, column
        // C.
        knobs.addChild(cols);
        knobs.addChild(peakA);

        // A new spacer is made for each gap and on every layout pass. Spacers are not held in
        // fields.
        Widget divider = new FixedBox(context);
        divider.position.x = Dimens.density * 25f;
        knobs.addChild(divider);

        // cols is reused for the next column; the previous column stays reachable through knobs.
        cols = new ColumnLayout(1f * Dimens.density, 0);

        cols.addChild(knobB1);
        cols.addChild(knobB2);

        cols.asLayout();

        knobs.addChild(cols);

        divider = new FixedBox(context);
        divider.position.x = Dimens.density * 25f;
        knobs.addChild(divider);

        knobs.addChild(peakB);

        cols = new ColumnLayout(1f * Dimens.density, 0);

        cols.addChild(knobC1);
        cols.addChild(knobC2);

        cols.asLayout();

        knobs.addChild(cols);
        knobs.asLayout();

        p.child = knobs;

        // Only titleBar is set as the root's child below, so p is connected to the tree solely
        // through this call.
        PanelLayouts.attach(p, titleBar, p);

        a.child = titleBar;

        return a;
    }
}
