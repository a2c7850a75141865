/*
 * Lays out an EQ panel: a styled switch paired with a "VT1" label on top, and below it a padded
 * row of four two-knob columns, a spacer and a column of HF and LF peak buttons. Controls are
 * created once in the constructor. createDrawable rebuilds the whole layout tree on every call,
 * and updateLayout applies it to the current bounds; the returned AlignLayout is not packed.
 */
package blob.fxpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;

public final class PeakEqPanel extends ClipGroup {
    public final StyledArea eqModeSwitch;
    public final TextLabel vt1Label;

    public final BarKnob eqAlpKnob1, eqAlpKnob2, eqAlpKnob3, eqAlpKnob4, eqAlpKnob5, eqAlpKnob6, eqAlpKnob7, eqAlpKnob8;

    public final SoloButton hfPeakKnob, lfPeakKnob;

    public PeakEqPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen app = nav.app.context;

        eqModeSwitch = new StyledArea(nav);
        eqModeSwitch.setStyle("slCompFc670");
        addChild(eqModeSwitch);

        vt1Label = new TextLabel(nav, "VT1"); addChild(vt1Label);

        eqAlpKnob1 = new BarKnob(nav); eqAlpKnob1.setStyle("slEqAlp"); addChild(eqAlpKnob1);
        eqAlpKnob2 = new BarKnob(nav); eqAlpKnob2.setStyle("slEqAlp"); addChild(eqAlpKnob2);
        eqAlpKnob3 = new BarKnob(nav); eqAlpKnob3.setStyle("slEqAlp"); addChild(eqAlpKnob3);
        eqAlpKnob4 = new BarKnob(nav); eqAlpKnob4.setStyle("slEqAlp"); addChild(eqAlpKnob4);
        eqAlpKnob5 = new BarKnob(nav); eqAlpKnob5.setStyle("slEqAlp"); addChild(eqAlpKnob5);
        eqAlpKnob6 = new BarKnob(nav); eqAlpKnob6.setStyle("slEqAlp"); addChild(eqAlpKnob6);
        eqAlpKnob7 = new BarKnob(nav); eqAlpKnob7.setStyle("slEqAlp"); addChild(eqAlpKnob7);
        eqAlpKnob8 = new BarKnob(nav); eqAlpKnob8.setStyle("slEqAlp"); addChild(eqAlpKnob8);

        hfPeakKnob = new SoloButton(nav, "HF Peak");
        // Both peak buttons carry 60 * Dimens.scale in position.x, the same field the spacer in
        // createDrawable uses for its 25 * Dimens.scale.
        hfPeakKnob.position.x = 60 * Dimens.scale;
        addChild(hfPeakKnob);

        lfPeakKnob = new SoloButton(nav, "LF Peak");
        lfPeakKnob.position.x = 60 * Dimens.scale;
        addChild(lfPeakKnob);
    }

    /**
     * The cast is only valid while createDrawable returns an AlignLayout.
     */
    @Override
    public void updateLayout() {
        ((AlignLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public Overlay createDrawable() {
        AlignLayout parent = new AlignLayout();
        PairLayout row00 = new PairLayout(); row00.leading = eqModeSwitch; row00.right = vt1Label;
        PaddingLayout row01 = new PaddingLayout(); row01.setPadding(12 * Dimens.scale);

        ExpandLayout row10 = new ExpandLayout(10 * Dimens.scale, 0);

        // Knobs are paired by number, with 1-2, 3-4, 5-6 and 7-8 each forming one column; these
        // columns get 1 * Dimens.scale as first argument, against 5 * Dimens.scale for the
        // peak-button column.
        ColumnLayout column00 = new ColumnLayout(1 * Dimens.scale, 0);
        column00.add(eqAlpKnob1);
        column00.add(eqAlpKnob2);
        column00.pack();
        row10.add(column00);

        ColumnLayout column01 = new ColumnLayout(1 * Dimens.scale, 0);
        column01.add(eqAlpKnob3);
        column01.add(eqAlpKnob4);
        column01.pack();
        row10.add(column01);

        ColumnLayout column02 = new ColumnLayout(1 * Dimens.scale, 0);
        column02.add(eqAlpKnob5);
        column02.add(eqAlpKnob6);
        column02.pack();
        row10.add(column02);

        ColumnLayout column03 = new ColumnLayout(1 * Dimens.scale, 0);
        column03.add(eqAlpKnob7);
        column03.add(eqAlpKnob8);
        column03.pack();
        row10.add(column03);

        // The spacer is a FixedBox built from this panel's context, and its 25 * Dimens.scale
        // separates the knob columns from the peak buttons.
        Widget spacer00 = new FixedBox(this.context);
        spacer00.position.x = 25 * Dimens.scale;
        row10.add(spacer00);

        ColumnLayout column04 = new ColumnLayout(5 * Dimens.scale, 0);
        column04.add(hfPeakKnob);
        column04.add(lfPeakKnob);
        column04.pack();
        row10.add(column04);

        // Each column is packed before it joins row10, and row10 is packed only once all six of
        // its children are in place.
        row10.pack();

        row01.child = row10;

        // PanelLayouts.attach receives row01 twice and row00 once; row00 then becomes the
        // AlignLayout's child.
        PanelLayouts.attach(row01, row00, row01);

        parent.child = row00;

        return parent;
    }
}
