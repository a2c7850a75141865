/*
 * Builds a compressor panel with two three-way selectors, two knobs and a gain meter beneath a
 * styled header area and title. Every control is created and added once in the constructor. On
 * each call createDrawable places them in a new padded row: spacer, selector column, threshold
 * knob, gap, meter, gap, ratio knob, spacer. It returns the header pair wrapping that row.
 * updateLayout builds the tree and fits it to the group's bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.strip5.SoloButton;
import blob.meter4.BarGraph;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.geom.Vec2;
import blob.overlay.Overlay;

/**
 * COMP 160 compressor panel: attack and release selectors,
 * two knobs and a gain meter.
 */
public final class EverestCompressorPanel extends ClipGroup {
    public final StyledArea modeSwitch;
    public final TextLabel titleLabel;
    public final TextLabel attackLabel, releaseLabel;
    public final SoloButton attackFast, attackMed, attackSlow;
    public final SoloButton releaseFast, releaseMed, releaseSlow;
    public final BarKnob thresholdKnob, ratioKnob;
    public final BarGraph gainMeter;

    public EverestCompressorPanel(ActivityNavigator nav) {
        super(nav);

        AbstractMixerScreen mixScreen = nav.app.context;

        modeSwitch = new StyledArea(nav);
        modeSwitch.setStyleName("slCompEverest");
        addChild(modeSwitch);

        titleLabel = new TextLabel(nav, "COMP 160");
        addChild(titleLabel);

        attackLabel = new TextLabel(nav, "Attack");
        // Every control in this panel except the title uses the slCompEverest style name.
        attackLabel.setStyleName("slCompEverest");
        addChild(attackLabel);

        attackFast = new SoloButton(nav, "Fast");
        // All six selector buttons get the same x of 50 units times the scale, 100 at scale 2,
        // before they are placed in their rows.
        attackFast.position.x = 50f * Dimens.scale;
        attackFast.setStyleName("slCompEverest");
        addChild(attackFast);

        attackMed = new SoloButton(nav, "Med");
        attackMed.position.x = 50f * Dimens.scale;
        attackMed.setStyleName("slCompEverest");
        addChild(attackMed);

        attackSlow = new SoloButton(nav, "Slow");
        attackSlow.position.x = 50f * Dimens.scale;
        attackSlow.setStyleName("slCompEverest");
        addChild(attackSlow);

        releaseLabel = new TextLabel(nav, "Release");
        releaseLabel.setStyleName("slCompEverest");
        addChild(releaseLabel);

        releaseFast = new SoloButton(nav, "Fast");
        releaseFast.position.x = 50f * Dimens.scale;
        releaseFast.setStyleName("slCompEverest");
        addChild(releaseFast);

        releaseMed = new SoloButton(nav, "Med");
        releaseMed.position.x = 50f * Dimens.scale;
        releaseMed.setStyleName("slCompEverest");
        addChild(releaseMed);

        releaseSlow = new SoloButton(nav, "Slow");
        releaseSlow.position.x = 50f * Dimens.scale;
        releaseSlow.setStyleName("slCompEverest");
        addChild(releaseSlow);

        thresholdKnob = new BarKnob(nav);
        // Both knobs are given y = 150 units times the scale, 300 at scale 2. The gain meter gets
        // the same 18 by 240 placement as in the classic compressor panel.
        thresholdKnob.position.y = 150f * Dimens.scale;
        thresholdKnob.setStyleName("slCompEverest");
        addChild(thresholdKnob);

        gainMeter = new BarGraph(nav);
        float scale = Dimens.scale;
        Vec2 meterPosition = gainMeter.position;
        meterPosition.y = 240f * scale;
        meterPosition.x = scale * 18f;
        addChild(gainMeter);

        ratioKnob = new BarKnob(nav);
        // The ratio knob is added after the gain meter. createDrawable places them in a different
        // order, with the meter between the two knobs.
        ratioKnob.position.y = 150f * Dimens.scale;
        ratioKnob.setStyleName("slCompEverest");
        addChild(ratioKnob);

    }

    /**
     * The cast succeeds because createDrawable returns simp, which is a PairLayout.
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

        // mainRow spaces its children 30 scaled units apart, on top of the 20-unit FixedBox
        // spacers placed between some of them.
        var mainRow = new ExpandLayout(30 * Dimens.scale, 0);

        var leftSpacer = new FixedBox(context);
        leftSpacer.position.x = 20 * Dimens.scale;
        mainRow.addChild(leftSpacer);

        // Attack and release selectors
        var attackSection = new ColumnLayout(0 * Dimens.scale, 0);
        attackSection.addChild(attackLabel);
        var attackBtnRow = new ExpandLayout(0 * Dimens.scale, 0);
        attackBtnRow.addChild(attackFast);
        attackBtnRow.addChild(attackMed);
        attackBtnRow.addChild(attackSlow);
        attackBtnRow.asLayout();
        // The preferred height is set after asLayout(), to 50 units times the scale; the release
        // row below repeats this.
        attackBtnRow.preferredSize.y = 50 * Dimens.scale;
        attackSection.addChild(attackBtnRow);

        // Release section
        attackSection.addChild(releaseLabel);
        var releaseBtnRow = new ExpandLayout(0 * Dimens.scale, 0);
        releaseBtnRow.addChild(releaseFast);
        releaseBtnRow.addChild(releaseMed);
        releaseBtnRow.addChild(releaseSlow);
        releaseBtnRow.asLayout();
        releaseBtnRow.preferredSize.y = 50 * Dimens.scale;
        attackSection.addChild(releaseBtnRow);

        attackSection.asLayout();
        mainRow.addChild(attackSection);

        // Threshold knob
        mainRow.addChild(thresholdKnob);

        var gap1 = new FixedBox(context);
        gap1.position.x = 20 * Dimens.scale;
        mainRow.addChild(gap1);

        // Gain meter
        mainRow.addChild(gainMeter);

        var gap2 = new FixedBox(context);
        gap2.position.x = 20 * Dimens.scale;
        mainRow.addChild(gap2);

        // Ratio knob
        mainRow.addChild(ratioKnob);

        var rightSpacer = new FixedBox(context);
        rightSpacer.position.x = 20 * Dimens.scale;
        mainRow.addChild(rightSpacer);

        mainRow.asLayout();

        pad0.child = mainRow;
        // The padded row is hung under the header pair simp, which is returned in place of pad0.
        PanelLayouts.attach(pad0, simp, pad0);
        return simp;
    }

}
