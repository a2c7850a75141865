/*
 * Binds a stereo feedback effect's knobs by name, two factor knobs through FloatIntBinding
 * wrappers and a list view through the MODE preset key. createLayout arranges an input column, the
 * list view and a feedback column in one row, and splits the two knob columns against their own
 * output areas.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.binding4.FloatIntBinding;
import blob.rack3.ChannelState;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.f0.Dimens;
import blob.dynamics2.ParamKeys;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.TypedKey;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;

public final class StereoFeedback extends BaseMenuPanel {

    public final BarKnob mixKnob;
    public final BarKnob delayKnob;
    public final BarKnob lowCutKnob;
    public final BarKnob highCutKnob;
    public final BarKnob factorLKnob;
    public final BarKnob factorRKnob;
    public final BarKnob offsetKnob;
    public final BarKnob feedLowCutKnob;
    public final BarKnob feedLKnob;
    public final BarKnob feedRKnob;
    public final BarKnob feedHighCutKnob;
    public final BaseListView feedbackCurve;
    public final StyledArea outputMain;
    public final StyledArea outputSecondary;

    public StereoFeedback(ActivityNavigator navigator) {
        super(navigator);
        mixKnob = new BarKnob(context);
        delayKnob = new BarKnob(context);
        lowCutKnob = new BarKnob(context);
        highCutKnob = new BarKnob(context);
        factorLKnob = new BarKnob(context);
        factorRKnob = new BarKnob(context);
        offsetKnob = new BarKnob(context);
        feedLowCutKnob = new BarKnob(context);
        feedLKnob = new BarKnob(context);
        feedRKnob = new BarKnob(context);
        feedHighCutKnob = new BarKnob(context);
        feedbackCurve = new BaseListView(context);
        outputMain = new StyledArea(context);
        outputSecondary = new StyledArea(context);
        addChild(outputMain);
        addChild(outputSecondary);
        addChild(mixKnob);
        addChild(delayKnob);
        addChild(lowCutKnob);
        addChild(highCutKnob);
        addChild(factorLKnob);
        addChild(factorRKnob);
        addChild(offsetKnob);
        addChild(feedLowCutKnob);
        addChild(feedLKnob);
        addChild(feedRKnob);
        addChild(feedHighCutKnob);
        addChild(feedbackCurve);
    }

    @Override
    public final void populate(Effect<?> source, ChannelState channelState, int groupId, MixerBase<?> mixerBase) {
        mixKnob.bindByName(source, "mix");
        delayKnob.bindByName(source, "t");
        lowCutKnob.bindByName(source, "lc");
        highCutKnob.bindByName(source, "hi");
        // The left and right factors are wrapped in their own FloatIntBinding around the raw
        // parameter rather than bound by name.
        FloatIntBinding lfactorLBinding = new FloatIntBinding(source.getParam("factorL"));
        factorLKnob.bindModel(lfactorLBinding);
        FloatIntBinding lfactorRBinding = new FloatIntBinding(source.getParam("factorR"));
        factorRKnob.bindModel(lfactorRBinding);
        offsetKnob.bindByName(source, "offsetLR");
        feedLowCutKnob.bindByName(source, "feedLocut");
        feedLKnob.bindByName(source, "feedL");
        feedRKnob.bindByName(source, "feedR");
        feedHighCutKnob.bindByName(source, "feedHicut");
        TypedKey key = ParamKeys.MODE;
        PeqBandControl band = feedbackCurve;
        // The list view is bound by the string name of the MODE key, not by the key object.
        band.bindPreset(source, key.name);
    }

    @Override
    public final Overlay createLayout() {
        float padding = Dimens.PADDING;
        float offset = padding * 6;
        float basePadding = Dimens.PADDING;
        ExpandLayout inputRow = new ExpandLayout(basePadding, 0);
        inputRow.add(mixKnob);
        inputRow.add(delayKnob);
        ExpandLayout filterRow = new ExpandLayout(Dimens.PADDING, 0);
        filterRow.add(lowCutKnob);
        filterRow.add(highCutKnob);
        // The input column stacks the mix/delay row over the low/high cut row.
        ColumnLayout inputColumn = new ColumnLayout(offset, 0);
        inputRow.asLayout();
        inputColumn.add(inputRow);
        filterRow.asLayout();
        inputColumn.add(filterRow);
        ExpandLayout factorRow = new ExpandLayout(Dimens.PADDING, 0);
        factorRow.add(factorLKnob);
        factorRow.add(factorRKnob);
        factorRow.add(offsetKnob);
        ExpandLayout feedRow = new ExpandLayout(Dimens.PADDING, 0);
        feedRow.add(feedLowCutKnob);
        feedRow.add(feedLKnob);
        feedRow.add(feedRKnob);
        feedRow.add(feedHighCutKnob);
        // The feedback column stacks the factor/offset row over the four feed knobs.
        ColumnLayout feedbackColumn = new ColumnLayout(offset, 0);
        factorRow.asLayout();
        feedbackColumn.add(factorRow);
        feedRow.asLayout();
        feedbackColumn.add(feedRow);
        ExpandLayout leftRow = new ExpandLayout(Dimens.PADDING, 0);
        inputColumn.asLayout();
        PaddingLayout paddedInput = new PaddingLayout(inputColumn);
        paddedInput.asLayout();
        SplitLayout split1 = new SplitLayout(paddedInput, outputMain);
        leftRow.add(split1);
        leftRow.add(feedbackCurve);
        feedbackColumn.asLayout();
        PaddingLayout paddedFeedback = new PaddingLayout(feedbackColumn);
        paddedFeedback.asLayout();
        SplitLayout split2 = new SplitLayout(paddedFeedback, outputSecondary);
        leftRow.add(split2);
        leftRow.asLayout();
        return leftRow;
    }
}
