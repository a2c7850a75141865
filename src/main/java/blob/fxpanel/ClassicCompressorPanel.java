/*
 * Lays out a compressor panel: a styled header area and title label above a padded row that holds
 * four knobs in two rows, a gain meter and fixed-width spacers. The constructor creates and adds
 * the controls once. createDrawable wraps them in a fresh layout tree on every call, and
 * updateLayout builds that tree and fits it to the current bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.tabs.FixedBox;
import blob.shapes.StyledArea;
import blob.geom.Vec2;
import blob.meter4.BarGraph;
import blob.overlay.Overlay;

/**
 * Classic Compressor panel: title label, four knobs in two rows
 * and a gain meter.
 */
public final class ClassicCompressorPanel extends ClipGroup {
    public final TextLabel titleLabel;
    public final StyledArea modeSwitch;
    public final BarKnob attackKnob, releaseKnob;
    public final BarKnob thresholdKnob, ratioKnob;
    public final BarGraph gainMeter;

    public ClassicCompressorPanel(ActivityNavigator nav) {
        super(nav);

        AbstractMixerScreen mixScreen = nav.app.context;

        modeSwitch = new StyledArea(nav);
        // The header area and all four knobs share the slClassicComp style name.
        modeSwitch.setStyleName("slClassicComp");
        addChild(modeSwitch);

        titleLabel = new TextLabel(nav, "Classic Compressor");
        addChild(titleLabel);

        attackKnob = new BarKnob(nav);
        attackKnob.setStyleName("slClassicComp");
        addChild(attackKnob);

        releaseKnob = new BarKnob(nav);
        releaseKnob.setStyleName("slClassicComp");
        addChild(releaseKnob);

        thresholdKnob = new BarKnob(nav);
        thresholdKnob.setStyleName("slClassicComp");
        addChild(thresholdKnob);

        ratioKnob = new BarKnob(nav);
        ratioKnob.setStyleName("slClassicComp");
        addChild(ratioKnob);

        gainMeter = new BarGraph(nav);
        float scale = Dimens.scale;
        Vec2 meterPosition = gainMeter.position;
        // The meter is placed before any layout runs; at scale 2 its position is x 36, y 480.
        meterPosition.y = 240f * scale;
        meterPosition.x = scale * 18f;
        addChild(gainMeter);
    }

    /**
     * The cast relies on createDrawable returning the PairLayout simp; any other return type would
     * fail here.
     */
    @Override
    public final void updateLayout() {
        ((PairLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        var simp = new PairLayout();
        simp.right = titleLabel;
        simp.leading = modeSwitch;

        var pad0 = new PaddingLayout();
        pad0.setPadding(12 * Dimens.scale);

        var mainRow = new ExpandLayout(10 * Dimens.scale, 1);

        var knobColumn = new ColumnLayout(20 * Dimens.scale, 0);
        // The top and bottom knob rows use the same spacing of 50 units times the scale. The
        // column stacks them 20 scaled units apart.
        var topRow = new ExpandLayout(50 * Dimens.scale, 0);
            topRow.addChild(attackKnob);
            topRow.addChild(releaseKnob);
            topRow.asLayout();
        knobColumn.addChild(topRow);
        var botRow = new ExpandLayout(50 * Dimens.scale, 0);

            // A FixedBox whose x is 110 units times the scale opens the bottom row. This puts
            // fixed width ahead of the threshold and ratio knobs that the attack and release knobs
            // lack.
            var botSpacer = new FixedBox(context);
            botSpacer.position.x = 110 * Dimens.scale;
            botRow.addChild(botSpacer);
            botRow.addChild(thresholdKnob);
            botRow.addChild(ratioKnob);

            botRow.asLayout();
        knobColumn.addChild(botRow);
        knobColumn.asLayout();
        mainRow.addChild(knobColumn);

        var sp = new FixedBox(context);
        sp.position.x = 50 * Dimens.scale;
        mainRow.addChild(sp);

        // A 50-unit spacer sits between the knob column and the meter, and a 10-unit one closes
        // the row after it.
        mainRow.addChild(gainMeter);

        var rightEdge = new FixedBox(context);
        rightEdge.position.x = 10 * Dimens.scale;
        mainRow.addChild(rightEdge);

        mainRow.asLayout();

        pad0.child = mainRow;
        // simp carries the title and style area and is passed to PanelLayouts.attach with pad0 on
        // both sides. simp, not pad0, is what this method returns, which the cast in updateLayout
        // depends on.
        PanelLayouts.attach(pad0, simp, pad0);
        return simp;
    }

}
