/*
 * Builds an effect panel over a background image. It holds two mode-0 VariantPanels, a knob, a
 * lever panel, six LabelButtons, a bare SwitchContainer and a needle meter. The constructor
 * creates and adds each child once. createDrawable places them by fractions against the image,
 * building a new tree each time updateLayout calls it.
 */
package blob.fxpanel;

import blob.param.curve.SegmentedCurve;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.NeedleMeter;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.strip5.SwitchContainer;

public final class WingFxPanel extends ClipGroup {

    public final ImageActor wingFx;
    public final VariantPanel leftFader;
    public final VariantPanel rightFader;
    public final LedKnob knob;
    public final SizedPanel lever;
    public final LabelButton labelOne;
    public final LabelButton labelTwo;
    public final LabelButton labelThree;
    public final LabelButton labelFour;
    public final SwitchContainer indicator;
    public final LabelButton onLabel;
    public final LabelButton linkLabel;
    public final NeedleMeter meter;

    public WingFxPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen screen = nav.app.context;

        wingFx = new ImageActor(nav);
        wingFx.setImagePath("wing_fx_76la");
        wingFx.maxWidth = 1000.0f * Dimens.density;
        addChild(wingFx);

        leftFader = new VariantPanel(nav, 0);
        addChild(leftFader);

        rightFader = new VariantPanel(nav, 0);
        addChild(rightFader);

        knob = new LedKnob(nav, 0.64f, 1);
        addChild(knob);

        lever = new SizedPanel(nav, 0.3f, 0);
        screen = nav.app.context;
        addChild(lever);

        // These four buttons get empty label text; they differ only in where the layout puts them.
        labelOne = new LabelButton(nav, "");
        addChild(labelOne);

        labelTwo = new LabelButton(nav, "");
        addChild(labelTwo);

        labelThree = new LabelButton(nav, "");
        addChild(labelThree);

        labelFour = new LabelButton(nav, "");
        addChild(labelFour);

        // A plain SwitchContainer, with no on or off child assigned here.
        indicator = new SwitchContainer(nav);
        addChild(indicator);

        onLabel = new LabelButton(nav, "On");
        addChild(onLabel);

        linkLabel = new LabelButton(nav, "Link");
        addChild(linkLabel);

        meter = new NeedleMeter(nav);
        meter.setPivot(0.5f, 1.0f);
        meter.heightFactor = -0.2f;
        meter.scale = 1.45f;

        // Piecewise mapping from meter input ranges to needle positions
        SegmentedCurve.Segment[] inputSegs = {
            new SegmentedCurve.Segment(-20.0f, -10.0f, 1.0f),
            new SegmentedCurve.Segment(-10.0f, -7.0f, 1.0f),
            new SegmentedCurve.Segment(-7.0f, -5.0f, 1.0f),
            new SegmentedCurve.Segment(-5.0f, -3.0f, 1.0f),
            new SegmentedCurve.Segment(-3.0f, 0.0f, 1.0f)
        };
        // These five output segments line up by index with the five inputs. The inputs run end to
        // end from -20 to 0, and the outputs from 223 to 316. The last pair is widest on the
        // output side: input -3 to 0 (3 units) sits beside 285 to 316 (31 units), while -10 to -7,
        // also 3 units, sits beside 238 to 255 (17 units).
        SegmentedCurve.Segment[] outputSegs = {
            new SegmentedCurve.Segment(223.0f, 238.0f, 1.0f),
            new SegmentedCurve.Segment(238.0f, 255.0f, 1.0f),
            new SegmentedCurve.Segment(255.0f, 270.0f, 1.0f),
            new SegmentedCurve.Segment(270.0f, 285.0f, 1.0f),
            new SegmentedCurve.Segment(285.0f, 316.0f, 1.0f)
        };
        meter.zones = new NeedleMeter.ZoneTable(inputSegs, outputSegs);
        addChild(meter);
    }

    @Override
    public final void updateLayout() {
        // The cast below relies on createDrawable returning a PaddingLayout.
        Overlay drawable = createDrawable();
        ((PaddingLayout) drawable).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        PaddingLayout outer = new PaddingLayout();
        float pad = 10.0f * Dimens.density;
        outer.left2 = pad;
        outer.right = pad;

        // Children are placed relative to the background image's bounds
        GroupLayout group = new GroupLayout();
        group.anchor = wingFx;
        // The faders differ only in their first numbers, 0.058 and 0.262. The knob and lever share
        // a column at 0.475, with the knob starting at 0.06 and the lever at 0.57.
        group.addChild(leftFader, 0.058f, 0.25f, 0.15f, 0.68f);
        group.addChild(rightFader, 0.262f, 0.25f, 0.15f, 0.68f);
        group.addChild(knob, 0.475f, 0.06f, 0.1f, 0.4f);
        group.addChild(lever, 0.475f, 0.57f, 0.1f, 0.4f);
        // labelOne to labelFour form a column at 0.648, their second numbers stepping by 0.14 from
        // 0.22 to 0.64.
        group.addChild(labelOne, 0.648f, 0.220f, 0.019f, 0.135f);
        group.addChild(labelTwo, 0.648f, 0.360f, 0.019f, 0.135f);
        group.addChild(labelThree, 0.648f, 0.500f, 0.019f, 0.135f);
        group.addChild(labelFour, 0.648f, 0.640f, 0.019f, 0.135f);
        group.addChild(indicator, 0.635f, 0.8f, 0.05f, 0.1f);
        group.addChild(onLabel, 0.955f, 0.650f, 0.019f, 0.135f);
        group.addChild(linkLabel, 0.210f, 0.840f, 0.05f, 0.135f);
        group.addChild(meter, 0.710f, 0.200f, 0.2f, 0.42f);
        outer.child = group;

        outer.asLayout();
        return outer;
    }
}
