/*
 * Builds one of two effect-module panels, chosen by the mode given at construction. One is an
 * image-backed panel with a labeled knob, two knobs of the same kind, a needle meter and a switch.
 * The other is a list-based panel with a styled area, title text, a list, a bar knob and two solo
 * buttons. The constructor stores either set in the same fields, most of them typed loosely as
 * Widget. createDrawable reads those fields back and casts them to the concrete types of its own
 * branch. updateLayout rebuilds that tree on each call and fits it to this view's bounds.
 */
package blob.fxpanel;

import blob.shapes.StyledArea;
import blob.param.curve.SegmentedCurve;
import blob.yx.ImageActor;
import blob.dial.BarKnob;
import blob.dial.LabeledKnob;
import blob.dial.StyledKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.meter4.NeedleMeter;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.toggle.BoundSwitch;
import blob.textlabel.TextLabel;
import blob.strip5.SoloButton;
import blob.ui3.Widget;

public final class ModuleView extends ClipGroup {

    /**
     * Fixed at construction. The constructor branches on 1 and the layout methods branch on 0, so
     * mode 1 pairs the image children with the anchored group layout, and mode 0 pairs the list
     * children with the centered layout.
     */
    public final int mode;
    public final Widget head;
    public final Widget knob;
    public final Widget leftKnob;
    public final StyledKnob rightKnob;
    public final Widget meter;
    public final Widget switchControl;

    // Mode 1 builds an image-backed panel; other modes build a list-based layout
    public ModuleView(ActivityNavigator nav, int type) {
        super(nav);
        this.mode = type;
        // Every branch must assign each of the six final fields exactly once, or the class does
        // not compile.
        switch (type) {
            case 1:
                AbstractMixerScreen screen = nav.app.context;
                ImageActor imageActor = new ImageActor(nav);
                head = imageActor;
                imageActor.setImagePath("ah_fx_optotronik");
                imageActor.maxWidth = 1000.0f * Dimens.density;
                addChild(imageActor);

                LabeledKnob labeledKnob = new LabeledKnob(nav);
                knob = labeledKnob;
                // The knob's arc starts at 130 and sweeps 280, so it ends at 130 + 280 = 410.
                labeledKnob.startAngle = 130.0f;
                labeledKnob.sweepAngle = 280.0f;
                labeledKnob.setOffset(0.5f, 0.5f);
                labeledKnob.angleSpan = 0.0f;
                labeledKnob.scale = 0.4f;
                labeledKnob.labelSide = -1;
                addChild(labeledKnob);

                leftKnob = new AhTronikKnob(nav);
                addChild(leftKnob);

                rightKnob = new AhTronikKnob(nav);
                addChild(rightKnob);

                BlankPanel blankPanel = new BlankPanel(nav);
                screen = nav.app.context;
                // This meter panel hangs from a pivot at (0.5, 1.0), with a negative height factor
                // and scale 1.6. WingFxPanel uses the same pattern for its meter, with -0.2 and
                // 1.45.
                blankPanel.color = Dimens.parseColorString("0,0,0");
                blankPanel.setPivot(0.5f, 1.0f);
                blankPanel.heightFactor = -0.29f;
                blankPanel.scale = 1.6f;
                // Piecewise mapping from meter input ranges to needle positions
                SegmentedCurve.Segment[] inputSegs2 = {
                    new SegmentedCurve.Segment(-20.0f, -10.0f, 1.0f),
                    new SegmentedCurve.Segment(-10.0f, -7.0f, 1.0f),
                    new SegmentedCurve.Segment(-7.0f, -5.0f, 1.0f),
                    new SegmentedCurve.Segment(-5.0f, -3.0f, 1.0f),
                    new SegmentedCurve.Segment(-3.0f, -1.0f, 1.0f),
                    new SegmentedCurve.Segment(-1.0f, 0.0f, 1.0f),
                    new SegmentedCurve.Segment(0.0f, 9.0f, 1.0f)
                };
                // These output segments line up by index with the seven input segments above. The
                // inputs run end to end from -20 to 9 and the outputs from 227 to 313; for
                // example, the sixth input, -1 to 0, sits beside the output 281 to 290. Editing
                // one array without the other breaks that index pairing.
                SegmentedCurve.Segment[] outputSegs2 = {
                    new SegmentedCurve.Segment(227.0f, 237.0f, 1.0f),
                    new SegmentedCurve.Segment(237.0f, 248.0f, 1.0f),
                    new SegmentedCurve.Segment(248.0f, 257.0f, 1.0f),
                    new SegmentedCurve.Segment(257.0f, 266.0f, 1.0f),
                    new SegmentedCurve.Segment(266.0f, 281.0f, 1.0f),
                    new SegmentedCurve.Segment(281.0f, 290.0f, 1.0f),
                    new SegmentedCurve.Segment(290.0f, 313.0f, 1.0f)
                };
                blankPanel.zones = new NeedleMeter.ZoneTable(inputSegs2, outputSegs2);
                meter = blankPanel;
                addChild(blankPanel);

                BoundSwitch boundSwitch = new BoundSwitch(nav, "wing_la_sw_off", "wing_la_sw_on");
                switchControl = boundSwitch;
                boundSwitch.setScale(0.7f);
                addChild(boundSwitch);
                break;

            default:
                AbstractMixerScreen screen3 = nav.app.context;
                head = new StyledArea(nav);
                addChild(head);

                knob = new TextLabel(nav, "Tone Shaper");
                addChild(knob);

                // Stored in leftKnob; the list layout casts it to BaseListView, the class actually
                // created here.
                PeqBandControl<SoloButton> listView = new BaseListView(nav);
                leftKnob = listView;
                listView.position.y = 135.0f * Dimens.density;
                addChild(listView);

                rightKnob = new BarKnob(nav);
                // rightKnob is declared as StyledKnob, so reaching position needs the BarKnob
                // cast, which succeeds because the object was just created as a BarKnob.
                BarKnob bKnob = (BarKnob) rightKnob;
                bKnob.position.y = 140.0f * Dimens.density;
                bKnob.position.x = 120.0f * Dimens.density;
                addChild(rightKnob);

                // meter and switchControl hold the Gate and Comp buttons, which the list layout
                // puts together in btnRow.
                meter = new SoloButton(nav, "Gate");
                addChild(meter);

                switchControl = new SoloButton(nav, "Comp");
                addChild(switchControl);
                break;
        }
    }

    @Override
    public final void updateLayout() {
        // Each cast must match what createDrawable returns for the same mode: an AlignLayout for 0
        // and a PaddingLayout for any other value. Changing one method without the other throws
        // ClassCastException.
        switch (mode) {
            case 0:
                Overlay drawable = createDrawable();
                ((AlignLayout) drawable).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
                return;
            default:
                Overlay drawable2 = createDrawable();
                ((PaddingLayout) drawable2).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
                return;
        }
    }

    @Override
    public final Overlay createDrawable() {
        switch (mode) {
            case 0:
                // Tree for mode 0: centered holds content, which pairs the styled area with the
                // title text. padded, set to 12 × density, holds a row of the list view followed
                // by a column of the bar knob and the Gate and Comp row.
                AlignLayout centered = new AlignLayout();

                PairLayout content = new PairLayout();
                content.leading = (StyledArea) head;
                content.right = (TextLabel) knob;

                PaddingLayout padded = new PaddingLayout();
                padded.setPadding(12.0f * Dimens.density);

                ExpandLayout knobsAndButtons = new ExpandLayout(100.0f * Dimens.density, 0);
                knobsAndButtons.addChild((BaseListView) leftKnob);

                ColumnLayout rightColumn = new ColumnLayout(15.0f * Dimens.density, 0);
                rightColumn.alignment = 1;
                rightColumn.addChild((BarKnob) rightKnob);

                ExpandLayout btnRow = new ExpandLayout(10.0f * Dimens.density, 0);
                btnRow.addChild((SoloButton) meter);
                btnRow.addChild((SoloButton) switchControl);
                // Each container receives its children before asLayout is called on it, innermost
                // first: btnRow, then rightColumn, then knobsAndButtons.
                btnRow.asLayout();
                rightColumn.addChild(btnRow);
                rightColumn.asLayout();

                knobsAndButtons.addChild(rightColumn);
                knobsAndButtons.asLayout();
                padded.child = knobsAndButtons;

                ObjectFactory.nestLayout(padded, content, padded);
                centered.child = content;
                return centered;
            default:
                // Tree for every other mode: outer pads only left2 and right, by 10 × density, and
                // the group places each child by four fractions, with the head image as anchor.
                PaddingLayout outer = new PaddingLayout();
                float pad = 10.0f * Dimens.density;
                outer.left2 = pad;
                outer.right = pad;

                GroupLayout group = new GroupLayout();
                group.anchor = (ImageActor) head;

                group.addChild((LabeledKnob) knob, 0.07f, 0.19f, 0.1f, 0.18f);
                // The two AhTronikKnob instances share the second number, 0.52, and the 0.13 by
                // 0.33 size; they differ only in the first number, 0.263 against 0.633.
                group.addChild((AhTronikKnob) leftKnob, 0.263f, 0.52f, 0.13f, 0.33f);
                group.addChild((AhTronikKnob) rightKnob, 0.633f, 0.52f, 0.13f, 0.33f);
                group.addChild((BlankPanel) meter, 0.35f, 0.12f, 0.3f, 0.36f);
                group.addChild((BoundSwitch) switchControl, 0.054f, 0.72f, 0.05f, 0.135f);

                outer.child = group;
                outer.asLayout();
                return outer;
        }
    }
}
