/*
 * A multi-band combinator editor built on LevelPanel. setModel binds the combinator's shared
 * controls to knobs and buttons, then hands the model to the superclass; showItem rebinds one knob
 * to the width of whichever band is selected. For layout, addExtraLayers groups the shared
 * controls into paired columns, and addVisibleLayers appends the width knob after the superclass's
 * own layers. Field names do not match the controls they end up bound to, so read setModel to see
 * which knob drives which parameter.
 */
package blob.audiofx;

import blob.band.BandControl;
import blob.band.EqualizerModel;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.effects6.MultiBandCombinator;
import blob.dial.AbstractKnob;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.binding7.Slot;
import blob.view3.LevelPanel;

public final class CrossoverPanel extends LevelPanel {
    public final SoloButton sbcButton;
    public final SoloButton autoReleaseButton;
    public final BarKnob xoverLoKnob;
    public final BarKnob xoverMidKnob;
    public final BarKnob xoverHiKnob;
    public final BarKnob outGainKnob;
    public final BarKnob bandGainKnob;
    public final SoloButton slopeButton;
    public final BarKnob lowLevelKnob;
    public final BarKnob midLevelKnob;
    public final BarKnob highLevelKnob;

    @Override
    public final void setModel(EqualizerModel model, MixerBase<?> mixer) {
        // Throws ClassCastException unless the model is a MultiBandCombinator.
        MultiBandCombinator combinator = (MultiBandCombinator)model;
        // Bindings go by the code, not the field names: xoverLoKnob edits mix, xoverMidKnob
        // attack, xoverHiKnob release, outGainKnob SBC speed, bandGainKnob ratio, lowLevelKnob
        // threshold and midLevelKnob gain.
        this.xoverLoKnob.bindModel(combinator.mixCtl);
        this.xoverMidKnob.bindModel(combinator.attackCtl);
        this.xoverHiKnob.bindModel(combinator.releaseCtl);
        Slot<Boolean> autoRel = combinator.autoReleaseCtl;
        this.autoReleaseButton.bindStateAndShow(autoRel, true);
        this.outGainKnob.bindModel(combinator.sbcSpeedCtl);
        this.sbcButton.bindStateAndShow(combinator.sbcOnCtl, true);
        // The slope control is an integer, so it is wrapped in an IntEqualityBinding, with 1 as
        // the compared value, before the two-state slope button can be bound to it.
        IntEqualityBinding slope = new IntEqualityBinding(combinator.slopeCtl, 1, 0);
        this.slopeButton.bindStateAndShow(slope, true);
        this.bandGainKnob.bindModel(combinator.ratioCtl);
        this.lowLevelKnob.bindModel(combinator.thresholdCtl);
        this.midLevelKnob.bindModel(combinator.gainCtl);
        // The superclass gets the model only after every combinator control above is bound.
        super.setModel(model, mixer);
    }

    @Override
    public final void addVisibleLayers(ExpandLayout layout) {
        // The superclass layers are added first, so the width knob always lands after them.
        super.addVisibleLayers(layout);
        layout.addChild(this.highLevelKnob);
    }

    @Override
    public final void addExtraLayers(ExpandLayout layout) {
        // Four two-control columns are built, then two single knobs are added, giving six entries
        // in the row: mix over ratio, attack over release, slope over auto-release, SBC over SBC
        // speed, threshold, gain. Each column runs asLayout before it is added.
        ColumnLayout firstPair = new ColumnLayout(Dimens.spacing, 0);
        firstPair.addChild(this.xoverLoKnob);
        firstPair.addChild(this.bandGainKnob);
        firstPair.asLayout();
        layout.addChild(firstPair);
        ColumnLayout secondPair = new ColumnLayout(Dimens.spacing, 0);
        secondPair.addChild(this.xoverMidKnob);
        secondPair.addChild(this.xoverHiKnob);
        secondPair.asLayout();
        layout.addChild(secondPair);
        ColumnLayout buttonPair = new ColumnLayout(Dimens.spacing, 0);
        buttonPair.addChild(this.slopeButton);
        buttonPair.addChild(this.autoReleaseButton);
        buttonPair.asLayout();
        layout.addChild(buttonPair);
        ColumnLayout sbcPair = new ColumnLayout(Dimens.spacing, 0);
        sbcPair.addChild(this.sbcButton);
        sbcPair.addChild(this.outGainKnob);
        sbcPair.asLayout();
        layout.addChild(sbcPair);
        layout.addChild(this.lowLevelKnob);
        layout.addChild(this.midLevelKnob);
    }

    @Override
    public final void showItem(BandControl bandView) {
        // The superclass handles the band first; the width knob is then rebound on every
        // selection, so it always edits the band currently shown.
        super.showItem(bandView);
        AbstractKnob widthKnob = this.highLevelKnob;
        widthKnob.getRoot();
        // Throws ClassCastException unless the band view is a CombinatorBand.
        MultiBandCombinator.CombinatorBand combinatorBand = (MultiBandCombinator.CombinatorBand)bandView;
        widthKnob.bindModel(combinatorBand.widthCtl);
    }

    /**
     * All eleven controls are created and registered as children here; the layout methods only
     * arrange these same instances.
     */
    public CrossoverPanel(ActivityNavigator context) {
        super(context);
        this.sbcButton = new SoloButton(this.context, "SBC");
        this.autoReleaseButton = new SoloButton(this.context, "Auto Rel.");
        this.xoverLoKnob = new BarKnob(this.context);
        this.xoverMidKnob = new BarKnob(this.context);
        this.xoverHiKnob = new BarKnob(this.context);
        this.outGainKnob = new BarKnob(this.context);
        this.bandGainKnob = new BarKnob(this.context);
        this.slopeButton = new SoloButton(this.context, "48dB/oct");
        this.lowLevelKnob = new BarKnob(this.context);
        this.midLevelKnob = new BarKnob(this.context);
        this.highLevelKnob = new BarKnob(this.context);
        addChild(this.sbcButton);
        addChild(this.autoReleaseButton);
        addChild(this.xoverLoKnob);
        addChild(this.xoverMidKnob);
        addChild(this.xoverHiKnob);
        addChild(this.outGainKnob);
        addChild(this.bandGainKnob);
        addChild(this.slopeButton);
        addChild(this.lowLevelKnob);
        addChild(this.midLevelKnob);
        addChild(this.highLevelKnob);
    }
}
