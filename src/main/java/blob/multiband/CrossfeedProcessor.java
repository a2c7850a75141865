/*
 * Builds the panel for a crossfeed effect with twelve knobs, three switches and five output areas.
 * populate binds each knob and switch to a parameter of the effect, mostly by string name; the
 * three factor knobs instead go through a FloatIntBinding that wraps the raw parameter.
 * createLayout stacks a top row with the general knobs and the switches above three factor/gain
 * column pairs, and each group is split against its own output area. The fields are final and
 * created once, so repeated populate calls only rebind them.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.binding4.FloatIntBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.f0.Dimens;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;

public final class CrossfeedProcessor extends BaseMenuPanel {

    public final BarKnob timeKnob;
    public final BarKnob feedbackKnob;
    public final BarKnob spreadKnob;
    public final BarKnob baseGainKnob;
    public final BarKnob lowCutKnob;
    public final BarKnob highCutKnob;
    public final BarKnob factorAKnob;
    public final BarKnob gainAKnob;
    public final BarKnob factorBKnob;
    public final BarKnob gainBKnob;
    public final BarKnob factorCKnob;
    public final BarKnob gainCKnob;
    public final SoloButton crossfeedSwitch;
    public final SoloButton drySwitch;
    public final SoloButton monoSwitch;
    public final StyledArea mainOutput;
    public final StyledArea gainAOutput;
    public final StyledArea gainBOutput;
    public final StyledArea gainCOutput;
    public final StyledArea monoOutput;

    public CrossfeedProcessor(ActivityNavigator navigator) {
        super(navigator);
        timeKnob = new BarKnob(context);
        feedbackKnob = new BarKnob(context);
        spreadKnob = new BarKnob(context);
        baseGainKnob = new BarKnob(context);
        lowCutKnob = new BarKnob(context);
        highCutKnob = new BarKnob(context);
        factorAKnob = new BarKnob(context);
        gainAKnob = new BarKnob(context);
        factorBKnob = new BarKnob(context);
        gainBKnob = new BarKnob(context);
        factorCKnob = new BarKnob(context);
        gainCKnob = new BarKnob(context);
        crossfeedSwitch = new SoloButton(context, "X-Feed");
        drySwitch = new SoloButton(context, "Dry");
        monoSwitch = new SoloButton(context, "Mono");
        mainOutput = new StyledArea(context);
        gainAOutput = new StyledArea(context);
        gainBOutput = new StyledArea(context);
        gainCOutput = new StyledArea(context);
        monoOutput = new StyledArea(context);
        addChild(mainOutput);
        addChild(gainAOutput);
        addChild(gainBOutput);
        addChild(gainCOutput);
        addChild(monoOutput);
        addChild(feedbackKnob);
        addChild(timeKnob);
        addChild(spreadKnob);
        addChild(highCutKnob);
        addChild(lowCutKnob);
        addChild(baseGainKnob);
        addChild(gainAKnob);
        addChild(factorAKnob);
        addChild(gainBKnob);
        addChild(factorBKnob);
        addChild(gainCKnob);
        addChild(factorCKnob);
        addChild(crossfeedSwitch);
        addChild(drySwitch);
        addChild(monoSwitch);
    }

    @Override
    public final void populate(Effect<?> source, ChannelState channelState, int groupId, MixerBase<?> mixerBase) {
        timeKnob.bindByName(source, "t");
        baseGainKnob.bindByName(source, "gainBase");
        feedbackKnob.bindByName(source, "fbk");
        lowCutKnob.bindByName(source, "lc");
        highCutKnob.bindByName(source, "hi");
        spreadKnob.bindByName(source, "spread");
        // The factor parameters are wrapped in a FloatIntBinding rather than bound by name, and
        // each of the three factor knobs gets its own binding instance.
        FloatIntBinding factorABinding = new FloatIntBinding(source.getParam("factorA"));
        factorAKnob.bindModel(factorABinding);
        gainAKnob.bindByName(source, "gainA");
        FloatIntBinding factorBBinding = new FloatIntBinding(source.getParam("factorB"));
        factorBKnob.bindModel(factorBBinding);
        gainBKnob.bindByName(source, "gainB");
        FloatIntBinding factorCBinding = new FloatIntBinding(source.getParam("factorC"));
        factorCKnob.bindModel(factorCBinding);
        gainCKnob.bindByName(source, "gainC");
        // The three switches are bound with bindTarget to the parameters "crossfeed", "mono" and
        // "dry", while the knobs above use bindByName.
        crossfeedSwitch.bindTarget(source, "crossfeed");
        monoSwitch.bindTarget(source, "mono");
        drySwitch.bindTarget(source, "dry");
    }

    @Override
    public final Overlay createLayout() {
        float padding = Dimens.PADDING;
        float offset = padding * 6;
        float basePadding = Dimens.PADDING;
        ExpandLayout topKnobs = new ExpandLayout(basePadding, 0);
        topKnobs.add(timeKnob);
        topKnobs.add(feedbackKnob);
        topKnobs.add(spreadKnob);
        ExpandLayout bottomKnobs = new ExpandLayout(Dimens.PADDING, 0);
        bottomKnobs.add(baseGainKnob);
        bottomKnobs.add(lowCutKnob);
        bottomKnobs.add(highCutKnob);
        // The left column stacks the time/feedback/spread row over the base gain/low cut/high cut
        // row.
        ColumnLayout leftColumn = new ColumnLayout(offset, 0);
        // asLayout is called on each group once its children are added and before it is nested in
        // a parent, so inner sizes are computed before the outer containers measure them.
        topKnobs.asLayout();
        leftColumn.add(topKnobs);
        bottomKnobs.asLayout();
        leftColumn.add(bottomKnobs);
        // Each factor knob sits above its matching gain knob in its own column; A, B and C are
        // built the same way.
        ColumnLayout colA = new ColumnLayout(offset, 0);
        colA.add(factorAKnob);
        colA.add(gainAKnob);
        ColumnLayout colB = new ColumnLayout(offset, 0);
        colB.add(factorBKnob);
        colB.add(gainBKnob);
        ColumnLayout colC = new ColumnLayout(offset, 0);
        colC.add(factorCKnob);
        colC.add(gainCKnob);
        // root places the top column (general knobs and switches) and then the three pair splits
        // side by side.
        ExpandLayout root = new ExpandLayout(Dimens.PADDING, 0);
        ColumnLayout topRow = new ColumnLayout(Dimens.PADDING, 0);
        leftColumn.asLayout();
        PaddingLayout paddedLeft = new PaddingLayout(leftColumn);
        paddedLeft.asLayout();
        // Each padded group is paired with its own StyledArea through a SplitLayout: mainOutput
        // for the general knobs, monoOutput for the switches, and gainA to gainC for the pairs.
        SplitLayout mainSplit = new SplitLayout(paddedLeft, mainOutput);
        topRow.add(mainSplit);
        ExpandLayout controlRow2 = new ExpandLayout(Dimens.PADDING, 0);
        controlRow2.add(drySwitch);
        controlRow2.add(crossfeedSwitch);
        controlRow2.add(monoSwitch);
        controlRow2.asLayout();
        PaddingLayout monoPad = new PaddingLayout(controlRow2);
        monoPad.asLayout();
        SplitLayout monoSplit = new SplitLayout(monoPad, monoOutput);
        topRow.add(monoSplit);
        topRow.asLayout();
        root.add(topRow);
        colA.asLayout();
        PaddingLayout padA = new PaddingLayout(colA);
        padA.asLayout();
        SplitLayout splitA = new SplitLayout(padA, gainAOutput);
        root.add(splitA);
        colB.asLayout();
        PaddingLayout padB = new PaddingLayout(colB);
        padB.asLayout();
        SplitLayout splitB = new SplitLayout(padB, gainBOutput);
        root.add(splitB);
        colC.asLayout();
        PaddingLayout padC = new PaddingLayout(colC);
        padC.asLayout();
        SplitLayout splitC = new SplitLayout(padC, gainCOutput);
        root.add(splitC);
        // root is measured last, after all nested groups already have their layouts.
        root.asLayout();
        return root;
    }
}
