/*
 * Builds a panel with a background image, two knobs, a needle meter and two image switches, and
 * positions them against that image. The constructor creates the controls once and gives the meter
 * a five-zone table. createDrawable assembles a new padded layout tree on each call, and
 * updateLayout fits that tree to the current bounds.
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
 * LA amp FX panel: two knobs, a needle meter in the centre and a switch
 * on each side, over the wing_fx_la_amp background.
 */
public final class LaAmpPanel extends ClipGroup {
    public final ImageActor wingLabel;
    public final Knob sideKnobLeft, sideKnobRight;
    public final NeedleMeter ampGraph;
    public final BoundSwitch switchLeft, switchRight;

    public LaAmpPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;

        wingLabel = new ImageActor(nav);

        wingLabel.setImagePath("wing_fx_la_amp");
        wingLabel.maxWidth = Dimens.scale * 1000f;
        addChild(wingLabel);

        // Both knobs take the same argument, 3, and later share every layout value but the first.
        sideKnobLeft = new Knob(nav, 3);
        addChild(sideKnobLeft);

        sideKnobRight = new Knob(nav, 3);
        addChild(sideKnobRight);

        ampGraph = new NeedleMeter(nav);
        ampGraph.setPivot(0.5f, 1f);
        ampGraph.heightFactor = -0.13f;
        ampGraph.scale = 1.45f;
        // Five level spans cover -20 to 0 and five angle spans cover 219 to 317, both without
        // gaps. The last angle span is 45 wide against 12 to 15 for the others, while its level
        // span, -3 to 0, is 3 wide.
        SegmentedCurve.Segment[] levels = {
            new SegmentedCurve.Segment(-20f, -10f,   1),
            new SegmentedCurve.Segment(-10f, -7f,    1),
            new SegmentedCurve.Segment(-7f, -5f,     1),
            new SegmentedCurve.Segment(-5f, -3f,     1),

            new SegmentedCurve.Segment(-3f, 0f, 1)
        };
        SegmentedCurve.Segment[] angles = {new SegmentedCurve.Segment(219f, 231f, 1), new SegmentedCurve.Segment(231f, 246f, 1), new SegmentedCurve.Segment(246f, 260f, 1), new SegmentedCurve.Segment(260f, 272f, 1), new SegmentedCurve.Segment(272f, 317f, 1)};
        ampGraph.zones = new NeedleMeter.ZoneTable(levels, angles);
        addChild(ampGraph);

        switchLeft = new BoundSwitch(nav, "wing_la_sw_off", "wing_la_sw_on");
        // Both switches use the same off and on images and are scaled to 0.4.
        switchLeft.setScale(0.4f);
        addChild(switchLeft);

        switchRight = new BoundSwitch(nav, "wing_la_sw_off", "wing_la_sw_on");
        switchRight.setScale(0.4f);
        addChild(switchRight);
    }

    /**
     * The cast depends on createDrawable returning its PaddingLayout.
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

        rootBind.addChild(sideKnobLeft,   0.195f, 0.340f, 0.150f, 0.68f);
        rootBind.addChild(sideKnobRight,  0.660f, 0.340f, 0.150f, 0.68f);
        rootBind.addChild(ampGraph,       0.414f, 0.300f, 0.200f, 0.42f);

        // Both switches share the second value 0.5 and the last two values 0.08 and 0.20; only the
        // first value differs.
        rootBind.addChild(switchLeft,   0.05f, 0.5f, 0.08f, 0.20f);
        rootBind.addChild(switchRight,  0.842f, 0.5f, 0.08f, 0.20f);

        mainPadding.child = rootBind;
        mainPadding.asLayout();
        return mainPadding;
    }
}
