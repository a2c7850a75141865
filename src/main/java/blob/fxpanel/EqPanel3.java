/*
 * Builds a control panel of styled knobs, toggle buttons and labels beside a curve area, and lays
 * them out on demand. The constructor creates every widget once, styles most of them with
 * "slEqSol" and adds each as a child. createDrawable then builds a fresh layout tree around those
 * same widgets on each call: an AlignLayout wrapping a PairLayout whose leading item is the "Solar
 * 69" label and whose right item is the curve area, plus a padded row of knob columns.
 * updateLayout builds that tree and sizes it to this panel's bounds.
 */
package blob.fxpanel;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.mixer28.AbstractMixerScreen;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PairLayout;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.ui3.Widget;

public final class EqPanel3 extends ClipGroup {
    public final StyledArea eqCurve;

    /**
     * Plain text label reading "Solar 69". It gets no style and becomes the leading side of the
     * title pair.
     */
    public final TextLabel solar69Knob;


    public final BarKnob lowCutKnob;

    public final TextLabel lowCut50Knob;

    public final BarKnob knobLow;
    public final BarKnob knobMid;
    public final BarKnob knobHigh;
    public final SoloButton peakKnob;
    public final BarKnob knobTop;
    public final BarKnob knobPhase;
    public final SoloButton phaseButton;


    /**
     * Every widget is created and added here once and held in a final field, so later layout
     * passes only rearrange these instances.
     */
    public EqPanel3(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen context = nav.app.context;
        this.eqCurve = new StyledArea(nav);
        this.eqCurve.setStyle("slEqSol");
        this.addChild(this.eqCurve);
        this.solar69Knob = new TextLabel(nav,"Solar 69");
        this.addChild(this.solar69Knob);
        this.lowCutKnob = new BarKnob(nav);
        this.lowCutKnob.setStyle("slEqSol");
        this.addChild(this.lowCutKnob);
        this.lowCut50Knob = new TextLabel(nav,"50Hz Lo Cut");
        this.addChild(this.lowCut50Knob);
        this.knobLow = new BarKnob(nav);
        this.knobLow.setStyle("slEqSol");
        this.addChild(this.knobLow);
        this.knobMid = new BarKnob(nav);
        this.knobMid.setStyle("slEqSol");
        this.addChild(this.knobMid);
        this.knobHigh = new BarKnob(nav);
        this.knobHigh.setStyle("slEqSol");
        this.addChild(this.knobHigh);
        this.peakKnob = new SoloButton(nav, "Peak");
        this.peakKnob.setStyle("slEqSol");
        this.addChild(this.peakKnob);
        this.knobTop = new BarKnob(nav);
        this.knobTop.setStyle("slEqSol");
        this.addChild(this.knobTop);
        this.knobPhase = new BarKnob(nav);
        this.knobPhase.setStyle("slEqSol");
        this.addChild(this.knobPhase);
        this.phaseButton = new SoloButton(nav, "Ø");
        this.phaseButton.setStyle("slEqSol");
        this.addChild(this.phaseButton);
    }

    /**
     * Each call makes a new root and new FixedBox spacers, while the knob, button and label
     * widgets are shared by every tree built.
     */
    @Override
    public final Overlay createDrawable() {
        AlignLayout root = new AlignLayout();
        PairLayout titled = new PairLayout();
        titled.right = this.eqCurve;
        titled.leading = this.solar69Knob;
        PaddingLayout padded = new PaddingLayout();
        // All sizes are scaled by Dimens.density. For example, a density of 2 gives 40 px of
        // padding and 20 px of spacing between row items.
        padded.setPadding(Dimens.density * 20.0F);
        ExpandLayout row = new ExpandLayout(Dimens.density * 10.0F, 0);

        // Columns use a zero gap, so vertical offsets come only from FixedBox spacers. Columns 1
        // and 3 add an 80-unit spacer before their widgets, while column 2 adds a 60-unit spacer
        // after its knob.
        ColumnLayout column1 = new ColumnLayout(Dimens.density * 0.0F, 0);
        ActivityNavigator nav = this.context;
        Widget spacer1 = new FixedBox(nav);
        spacer1.position.y = Dimens.density * 80.0F;
        column1.add(spacer1);
        column1.add(this.lowCutKnob);
        column1.add(this.lowCut50Knob);
        // Each column is packed once its items are in and before it joins the row. The row itself
        // is packed only after its last item is added.
        column1.pack();
        row.add(column1);

        ColumnLayout column2 = new ColumnLayout(Dimens.density * 0.0F, 0);
        column2.add(this.knobLow);
        Widget spacer2 = new FixedBox(nav);
        spacer2.position.y = Dimens.density * 60.0F;
        column2.add(spacer2);
        column2.pack();
        row.add(column2);

        ColumnLayout column3 = new ColumnLayout(Dimens.density * 0.0F, 0);
        Widget spacer3 = new FixedBox(nav);
        spacer3.position.y = Dimens.density * 80.0F;
        column3.add(spacer3);
        column3.add(this.knobMid);
        column3.pack();
        row.add(column3);

        ColumnLayout column4 = new ColumnLayout(Dimens.density * 0.0F, 0);
        column4.add(this.knobHigh);
        column4.add(this.peakKnob);
        column4.pack();
        row.add(column4);

        // Unlike the column spacers, this one sets position.x instead of position.y, and it is its
        // own row item between the Peak column and knobTop's column. At density 2 its value is 40,
        // beside the row's 20 px item gaps.
        Widget spacer4 = new FixedBox(nav);
        spacer4.position.x = Dimens.density * 20.0F;
        row.add(spacer4);

        ColumnLayout column5 = new ColumnLayout(Dimens.density * 0.0F, 0);
        column5.add(this.knobTop);
        column5.pack();
        row.add(column5);

        // The same 20-unit horizontal spacer, here separating knobTop's column from the phase knob
        // and button.
        Widget spacer5 = new FixedBox(nav);
        spacer5.position.x = Dimens.density * 20.0F;
        row.add(spacer5);

        ColumnLayout column6 = new ColumnLayout(Dimens.density * 0.0F, 0);
        column6.add(this.knobPhase);
        column6.add(this.phaseButton);
        column6.pack();
        row.add(column6);

        row.pack();
        padded.child = row;
        PanelLayouts.attach(padded, titled, padded);
        root.child = titled;
        return root;
    }




    @Override
    public final void updateLayout() {
        // createDrawable returns an AlignLayout root, so this cast holds. The new tree is then
        // given this panel's position and size.
        var overlay = createDrawable();
        ((AlignLayout) overlay).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
}
