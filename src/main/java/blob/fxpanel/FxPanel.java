/*
 * Places five knobs, two LED switches and a needle meter over a background image. The constructor
 * creates and adds each widget once. createDrawable builds a new padded GroupLayout anchored to
 * that image on each call and places each widget by four fractional values. updateLayout builds
 * that tree and sets it to this panel's bounds.
 */
package blob.fxpanel;

import blob.mixer28.AbstractMixerScreen;
import blob.param.curve.SegmentedCurve;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.NeedleMeter;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;

public final class FxPanel extends ClipGroup {
    public final ImageActor wingFxRed;
    public final KnobWidget fxKnob1;
    public final KnobWidget fxKnob2;
    public final KnobWidget fxKnob3;
    public final KnobWidget fxKnob4;
    public final KnobWidget fxKnob5;
    public final LedPanel fxSwitch1;
    public final LedPanel fxSwitch2;
    public final NeedleMeter fxEnvelope;


    public FxPanel(ActivityNavigator nav) {
        super(nav);

        AbstractMixerScreen context = nav.app.context;
        this.wingFxRed = new ImageActor(nav);
        this.wingFxRed.setImagePath("wing_fx_red_c");
        // Caps the image width at 1000 scaled units, for example 2000 at density 2.
        this.wingFxRed.maxWidth = Dimens.density * 1000.0F;
        this.addChild(this.wingFxRed);
        this.fxKnob1 = new KnobWidget(nav, 1);
        this.addChild(this.fxKnob1);
        this.fxKnob2 = new KnobWidget(nav, 1);
        this.addChild(this.fxKnob2);
        this.fxKnob3 = new KnobWidget(nav, 1);
        this.addChild(this.fxKnob3);
        this.fxKnob4 = new KnobWidget(nav, 1);
        this.addChild(this.fxKnob4);
        this.fxKnob5 = new KnobWidget(nav, 1);
        this.addChild(this.fxKnob5);
        this.fxSwitch1 = new LedPanel(nav, 1);
        this.addChild(this.fxSwitch1);
        this.fxSwitch2 = new LedPanel(nav, 1);
        this.addChild(this.fxSwitch2);

        this.fxEnvelope = new NeedleMeter(nav);
        this.fxEnvelope.setPivot(0.5f, 1f);
        this.fxEnvelope.scale = 1.6f;
        // The zone table pairs two single-segment arrays: one spans -20 to 10 and the other 219 to
        // 320, each with a third value of 1.
        this.fxEnvelope.zones = new NeedleMeter.ZoneTable(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(-20F, 10F, 1F)}, new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(219F, 320F, 1F)});
        this.addChild(this.fxEnvelope);
    }

    @Override
    public final Overlay createDrawable() {
        PaddingLayout padded = new PaddingLayout();
        padded.setPadding(Dimens.density * 10.0F);
        GroupLayout layout = new GroupLayout();
        layout.anchor = this.wingFxRed;
        // The last two values are the same for all five knobs (0.105, 0.34) and for both switches
        // (0.06, 0.2), and they give the meter 0.2 by 0.4. The first two vary per widget, putting
        // knobs 1 and 2 on a row at 0.12 and knobs 3 to 5 on a row at 0.54.
        layout.addChild(this.fxKnob1, 0.276F, 0.12F, 0.105F, 0.34F);
        layout.addChild(this.fxKnob2, 0.466F, 0.12F, 0.105F, 0.34F);
        layout.addChild(this.fxKnob3, 0.087F, 0.54F, 0.105F, 0.34F);
        layout.addChild(this.fxKnob4, 0.277F, 0.54F, 0.105F, 0.34F);
        layout.addChild(this.fxKnob5, 0.466F, 0.54F, 0.105F, 0.34F);
        layout.addChild(this.fxSwitch1, 0.594F, 0.71F, 0.06F, 0.2F);
        layout.addChild(this.fxSwitch2, 0.862F, 0.71F, 0.06F, 0.2F);
        layout.addChild(this.fxEnvelope, 0.661F, 0.2F, 0.2F, 0.4F);
        padded.child = layout;
        padded.asLayout();
        return padded;
    }

    @Override
    public final void updateLayout() {
        // The cast matches createDrawable's PaddingLayout return.
        var overlay = createDrawable();
        ((PaddingLayout) overlay).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
}
