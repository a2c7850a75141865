/*
 * Builds a compressor effect panel from a title image, three knobs, six LED lamps, two dimmable
 * meters and two transfer-curve controls, all created and added as children in the constructor.
 * The layout is rebuilt on every updateLayout: createDrawable places each child at fractional
 * positions in a group anchored to the title image, wraps that group in side padding, and the
 * padding is then sized to the panel bounds.
 */
package blob.fxpanel;

import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.mixer28.AbstractMixerScreen;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;

public final class OptoCompressorEffect extends ClipGroup {
    public final ImageActor titleLabel;
    public final KnobWidget inputKnob;
    public final KnobWidget outputKnob;
    public final KnobWidget mixKnob;
    public final LedPanel lampA;
    public final LedPanel lampB;
    public final LedPanel lampC;
    public final LedPanel lampD;
    public final LedPanel lampE;
    public final LedPanel lampF;
    public final LedPanelDim meterLeft;
    public final LedPanelDim meterRight;
    public final TransferCurve sliderLeft;
    public final TransferCurve sliderRight;

    public OptoCompressorEffect(ActivityNavigator navigator) {
        super(navigator);
        AbstractMixerScreen screen = navigator.app.context;
        this.titleLabel = new ImageActor(navigator);
        titleLabel.setImagePath("ah_fx_opto");
        // The width cap is 1000 Dimens units, so it scales with Dimens.unit.
        titleLabel.maxWidth = 1000 * Dimens.unit;
        addChild(titleLabel);
        this.inputKnob = new KnobWidget(navigator, 0);
        addChild(inputKnob);
        this.outputKnob = new KnobWidget(navigator, 0);
        addChild(this.outputKnob);
        this.mixKnob = new KnobWidget(navigator, 0);
        addChild(this.mixKnob);
        this.lampA = new LedPanel(navigator, 0);
        addChild(this.lampA);
        this.lampB = new LedPanel(navigator, 0);
        addChild(this.lampB);
        this.lampC = new LedPanel(navigator, 0);
        addChild(this.lampC);
        this.lampD = new LedPanel(navigator, 0);
        addChild(this.lampD);
        this.lampE = new LedPanel(navigator, 0);
        addChild(this.lampE);
        this.lampF = new LedPanel(navigator, 0);
        addChild(this.lampF);
        this.meterLeft = new LedPanelDim(navigator);
        addChild(meterLeft);
        this.meterRight = new LedPanelDim(navigator);
        addChild(meterRight);
        this.sliderLeft = new TransferCurve(navigator);
        addChild(sliderLeft);
        this.sliderRight = new TransferCurve(navigator);
        addChild(sliderRight);
    }

    @Override
    public final void updateLayout() {
        Overlay layout = createDrawable();
        ((PaddingLayout) layout).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        PaddingLayout padding = new PaddingLayout();
        // Only left and right padding are set; the chained assignment gives both 10 units.
        padding.left2 = padding.right = 10 * Dimens.unit;
        GroupLayout groupLayout = new GroupLayout();
        groupLayout.anchor = titleLabel;
        // The three knobs share the second value 0.69 and the size 0.18 × 0.25, and are spread by
        // first values of 0.1, 0.412 and 0.729.
        groupLayout.addChild(inputKnob, 0.1f, 0.69f, 0.18f, 0.25f);
        groupLayout.addChild(outputKnob, 0.412f, 0.69f, 0.18f, 0.25f);
        groupLayout.addChild(mixKnob, 0.729f, .69f, 0.18f, 0.25f);
        // The lamps form two columns, at 0.155 and 0.532, each with three rows (0.425, 0.475,
        // 0.53) and all with the size 0.12 × 0.05.
        groupLayout.addChild(lampA, 0.155f, .425f, 0.12f, 0.05f);
        groupLayout.addChild(lampB, 0.155f, .475f, 0.12f, 0.05f);
        groupLayout.addChild(lampC, 0.155f, .53f, 0.12f, 0.05f);
        groupLayout.addChild(lampD, 0.532f, .425f, 0.12f, .05f);
        groupLayout.addChild(lampE, 0.532f, 0.475f, 0.12f, .05f);
        groupLayout.addChild(lampF, 0.532f, .53f, 0.12f, .05f);
        groupLayout.addChild(meterLeft, 0.762f, .39f, 0.12f, .10f);
        groupLayout.addChild(meterRight, 0.762f, .51f, 0.12f, .10f);
        // The two transfer curves mirror each other at first values 0.07 and 0.61 and share the
        // size 0.33 × 0.28.
        groupLayout.addChild(sliderLeft, 0.07f, .09f, .33f, .28f);
        groupLayout.addChild(sliderRight, .61f, .09f, .33f, .28f);
        padding.child = groupLayout;
        padding.asLayout();
        return padding;
    }
}
