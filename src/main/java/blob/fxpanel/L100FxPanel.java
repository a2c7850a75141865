/*
 * Builds a panel that places five knobs, an LED switch and a needle meter over a background image.
 * The constructor creates each control once and gives the meter a six-zone table. On each call
 * createDrawable places all seven controls against the background in a new padded tree.
 * updateLayout runs createDrawable and fits the tree to the current bounds.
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
import blob.toggle.BoundSwitch;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

/**
 * L100 FX panel: five knobs, an LED switch and a needle meter
 * over the wing_fx_l100 background.
 */
public final class L100FxPanel extends ClipGroup {
    public final ImageActor wingLabel;
    public final ToneKnob inputKnob, outputKnob, lowKnob, midKnob, highKnob;
    public final BoundSwitch switchButton;
    public final NeedleMeter ampGraph;

    public L100FxPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;

        wingLabel = new ImageActor(nav);

        wingLabel.setImagePath("wing_fx_l100");
        wingLabel.maxWidth = Dimens.scale * 1000f;
        addChild(wingLabel);

        // Input and output take identical arguments, and low and mid share a second set. High
        // combines the 0.6 of low and mid with the 118 and 300 of input and output.
        inputKnob = new ToneKnob(nav, 0.68f, 118f, 300f);
        addChild(inputKnob);

        outputKnob = new ToneKnob(nav, 0.68f, 118f, 300f);
        addChild(outputKnob);

        lowKnob = new ToneKnob(nav, 0.6f, 210, 120f);
        addChild(lowKnob);

        midKnob = new ToneKnob(nav, 0.6f, 210, 120f);
        addChild(midKnob);

        highKnob = new ToneKnob(nav, 0.6f, 118f, 300f);
        addChild(highKnob);


        // The switch uses led_base for both states, as LedBaseControl does, but sets an explicit
        // off colour instead of zero.
        switchButton = new BoundSwitch(nav, "led_base", "led_base");
        switchButton.offColor = -4.2535803E37f;
        switchButton.onColor = -4.253659E37f;
        addChild(switchButton);

        ampGraph = new NeedleMeter(nav);
        ampGraph.setPivot(0.5f, 1f);
        ampGraph.heightFactor = -0.34f;
        ampGraph.scale = 1.7f;
        // Both tables have six entries and each runs without gaps: levels from -20 to 0, angles
        // from 228 to 296. At index 4, the level span -3 to -1 lines up with the angle span 273 to
        // 288. The level spans narrow from 10 units to 1, while the angle spans stay between 8 and
        // 15.
        SegmentedCurve.Segment[] levels = {
            new SegmentedCurve.Segment(-20f, -10f,   1),
            new SegmentedCurve.Segment(-10f, -7f,    1),
            new SegmentedCurve.Segment(-7f, -5f,     1),
            new SegmentedCurve.Segment(-5f, -3f,     1),
            new SegmentedCurve.Segment(-3f, -1f,     1),

            new SegmentedCurve.Segment(-1f, 0f, 1)
        };
        SegmentedCurve.Segment[] angles = {new SegmentedCurve.Segment(228f, 240f, 1), new SegmentedCurve.Segment(240f, 250f, 1), new SegmentedCurve.Segment(250f, 261f, 1), new SegmentedCurve.Segment(261f, 273f, 1), new SegmentedCurve.Segment(273f, 288f, 1), new SegmentedCurve.Segment(288f, 296f, 1)};
        ampGraph.zones = new NeedleMeter.ZoneTable(levels, angles);
        addChild(ampGraph);
    }

    /**
     * This works only while createDrawable returns a PaddingLayout.
     */
    @Override
    public final void updateLayout() {
        ((PaddingLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        var mainPadding = new PaddingLayout();
        mainPadding.left2 = mainPadding.right = 10 * Dimens.scale;

        var rootBind = new GroupLayout();
        rootBind.anchor = wingLabel;

        // Input and output share every value but the first. Low, mid and high share the last two
        // values, 0.130 and 0.34; low and mid share their first value, and mid and high their
        // second.
        rootBind.addChild(inputKnob,  0.238f, 0.290f, 0.120f, 0.50f);
        rootBind.addChild(outputKnob, 0.698f, 0.290f, 0.120f, 0.50f);
        rootBind.addChild(lowKnob,    0.053f, 0.110f, 0.130f, 0.34f);
        rootBind.addChild(midKnob,    0.053f, 0.540f, 0.130f, 0.34f);
        rootBind.addChild(highKnob,   0.845f, 0.540f, 0.130f, 0.34f);
        rootBind.addChild(switchButton,  0.891f, 0.176f, 0.04f, 0.10f);
        rootBind.addChild(ampGraph,   0.397f, 0.200f, 0.260f, 0.50f);

        mainPadding.child = rootBind;
        mainPadding.asLayout();
        return mainPadding;
    }
}
