/*
 * Builds the stereo tap-delay menu panel and its reusable FeedbackControls group, which
 * BucketBrigadeEffect also uses. applyParams fetches the link, bpm, time and ratio slots, binds
 * the left-side controls and registers two listeners that dispose later removes. createDrawable
 * lays out the time controls based on whether bpm sync is on at build time. updateSources uses the
 * same slots to choose what each tap blinker follows. The outer panel binds its knobs by parameter
 * name and arranges them around the feedback group under a title.
 */
package blob.dynamics9;

import blob.binding.Effect;
import blob.blink.TapDelayBlinker;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;
import blob.effects19.DraggableKnob;
import blob.effects19.ValueSlider;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout2.ResponseHandler;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.binding7.Slot;
import blob.fxpanel3.BaseMenuPanel;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.derived.ScaledBinding;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.toggle.ThemedToggle;
import blob.overlay.Overlay;
import blob.wing.ValueListener;

import java.util.ArrayList;

public final class TapDelayEffect extends BaseMenuPanel {

    /**
     * applyParams has to run before createDrawable or updateSources can read its slots.
     * updateSources also needs the link slot, which applyParams sets.
     */
    public static final class FeedbackControls extends SimpleActorGroup {

        public final BarKnob leftKnob = new BarKnob(context);
        public final BarKnob rightKnob = new BarKnob(context);

        public final DraggableKnob leftDragKnob = new DraggableKnob(context);
        public final DraggableKnob rightDragKnob = new DraggableKnob(context);

        public final ValueSlider leftSlider = new ValueSlider(context, false);
        public final ValueSlider rightSlider = new ValueSlider(context, false);

        public final BaseListView leftSelector = new BaseListView(context);
        public final BaseListView rightSelector = new BaseListView(context);

        public final ThemedToggle linkToggle = new ThemedToggle(context, "link", "Link");

        public final SoloButton bpmButton = new SoloButton(context, "BPM");
        public final SoloButton globalTapButton = new SoloButton(context, "Global Tap");
        public final StyledArea area = new StyledArea(context);

        /**
         * These two handlers are attached to the link and bpm slots in applyParams and detached in
         * dispose.
         */
        public final ResponseHandler responseHandler = new ResponseHandler(4, this);
        public final ValueListener valueListener = new ValueListener(10, this);

        /**
         * These stay null until applyParams runs. bpmSync also stays null when the effect has no
         * "bpm" parameter.
         */
        public Slot<Boolean> linkEnabled;
        public Slot<Boolean> bpmSync;

        /**
         * Only updateSources reads rightTime and rightRatio. The left time and ratio are also
         * bound to controls.
         */
        public Slot<Float> leftTime, rightTime;
        public Slot<Integer> leftRatio, rightRatio;

        public FeedbackControls(ActivityNavigator navigator) {
            super(navigator);
            addChild(area);
            addChild(leftDragKnob);
            addChild(rightDragKnob);
            addChild(leftKnob);
            addChild(rightKnob);
            addChild(leftSlider);
            addChild(rightSlider);
            addChild(linkToggle);
            addChild(globalTapButton);
            addChild(bpmButton);
            addChild(leftSelector);
            addChild(rightSelector);
        }

        @Override
        public final Overlay createDrawable() {
            FixedBox spacing = new FixedBox(context, leftSlider);
            ColumnLayout leftArea = new ColumnLayout(Dimens.gap, 0);
            // A missing bpm slot counts as off. The layout is fixed from the value at build time,
            // so a later change only shows after a rebuild.
            boolean bpm = bpmSync != null && bpmSync.get();

            leftSelector.setVisible(bpm);
            rightSelector.setVisible(bpm);
            // The bpm value picks the visible set. Sync shows both selectors and hides the right
            // knob and right slider, and free mode does the reverse.
            rightKnob.visible = rightSlider.visible = !bpm;

            // In sync mode the right knob is not placed at all. The single left slider is centered
            // between two spacers.
            if (bpm) {
                ExpandLayout rowExpand = new ExpandLayout(Dimens.gap, 0);
                rowExpand.add(leftSelector);
                rowExpand.add(leftDragKnob);
                rowExpand.add(leftKnob);
                rowExpand.add(rightDragKnob);
                rowExpand.add(rightSelector);
                rowExpand.pack();
                leftArea.add(rowExpand);

                ExpandLayout sliderExpand = new ExpandLayout(Dimens.gap, 0);
                sliderExpand.add(spacing);
                sliderExpand.add(leftSlider);
                sliderExpand.add(spacing);
                sliderExpand.pack();
                leftArea.add(sliderExpand);
            } else {
                ExpandLayout rowExpand = new ExpandLayout(Dimens.gap, 0);
                rowExpand.add(leftKnob);
                rowExpand.add(leftDragKnob);
                rowExpand.add(spacing);
                rowExpand.add(rightDragKnob);
                rowExpand.add(rightKnob);
                rowExpand.pack();
                leftArea.add(rowExpand);

                ExpandLayout sliderExpand = new ExpandLayout(Dimens.gap, 0);
                sliderExpand.add(leftSlider);
                sliderExpand.add(spacing);
                sliderExpand.add(rightSlider);
                sliderExpand.pack();
                leftArea.add(sliderExpand);
            }

            // Spacers center the link toggle. A fixed gap of four gaps follows, and then the tap
            // and BPM buttons.
            ExpandLayout linkRow = new ExpandLayout(Dimens.gap, 0);
            linkRow.add(spacing);
            linkRow.add(linkToggle);
            linkRow.add(spacing);
            linkRow.pack();
            leftArea.add(linkRow);

            leftArea.add(new FixedBox(context, Dimens.gap * 4));

            ExpandLayout bottomRow = new ExpandLayout(Dimens.gap, 0);
            bottomRow.add(globalTapButton);
            bottomRow.add(bpmButton);
            bottomRow.pack();
            leftArea.add(bottomRow);

            leftArea.pack();
            PaddingLayout paddingArea = new PaddingLayout(leftArea);
            paddingArea.setPadding(Dimens.gap * 4);
            paddingArea.pack();

            // The padded column is paired with the group's styled area in a SplitLayout.
            SplitLayout page = new SplitLayout(paddingArea, area);
            return page;
        }

        public final void applyParams(Effect<?> effect) {
            // The "lt" slot is used without a null check, so the effect must supply it. "bpm" is
            // optional.
            linkEnabled = effect.getParam("lt");
            linkEnabled.addListener(responseHandler);
            bpmSync = effect.getParam("bpm");
            if (bpmSync != null) {
                bpmSync.addListener(valueListener);
                bpmButton.bindSlot(bpmSync, true);
            } else {
                // An effect without a "bpm" parameter hides the BPM button instead of binding it.
                bpmButton.visible = false;
            }
            leftTime = effect.getParam("tl");
            rightTime = effect.getParam("tr");
            leftRatio = effect.getParam("rL");
            rightRatio = effect.getParam("rR");
            // Only the left time and left ratio get bound to controls here.
            leftKnob.bindModel(leftTime);
            leftSlider.bindSource(leftTime);
            leftSelector.bindValueSource(leftRatio);
            // Runs the link handler once with the current value, so its state matches before any
            // change arrives.
            responseHandler.onValueChanged(linkEnabled.get(), null);
            linkToggle.bindState(linkEnabled);
            // The global tap button binds through a typed gain-target key instead of a string
            // name.
            globalTapButton.bindStateAndShow(effect.getTyped(ParamKeys.GAIN_TARGET), true);
        }

        @Override
        public final void dispose() {
            super.dispose();
            // Each check covers a group disposed before applyParams, and the second also covers an
            // effect without a "bpm" slot.
            if(this.linkEnabled != null) {
                this.linkEnabled.removeListener(this.responseHandler);
            }
            if(this.bpmSync != null) {
                this.bpmSync.removeListener(this.valueListener);
            }
        }

        /**
         * Each dragger is released first (getRoot stops it and drops its old source), so the
         * source attached below is the only one it follows.
         */
        public final void updateSources() {
            leftDragKnob.getRoot();
            TapDelayBlinker blinkerLeft = leftDragKnob.dragger;
            rightDragKnob.getRoot();
            TapDelayBlinker blinkerRight = rightDragKnob.dragger;
            // In sync mode both blinkers scale leftTime, each by its own ratio. A left ratio and a
            // right ratio that differ give two rates built from one time.
            if (bpmSync != null && bpmSync.get()) {
                blinkerLeft.attach(new ScaledBinding(this.leftTime, this.leftRatio));
                blinkerRight.attach(new ScaledBinding(this.leftTime, this.rightRatio));
                return;
            }

            // In free mode a true link value makes both blinkers follow leftTime, and a false one
            // gives the right blinker rightTime. This needs linkEnabled to be set.
            blinkerLeft.attach(leftTime);
            blinkerRight.attach(linkEnabled.get() ? leftTime : rightTime);
        }
    }

    public final BarKnob highCut = new BarKnob(context);
    public final BarKnob lowCut = new BarKnob(context);

    public final BarKnob lowShelf = new BarKnob(context);
    public final BarKnob wetFilter = new BarKnob(context);

    public final BarKnob feedbackHighCut = new BarKnob(context);
    public final BarKnob feedbackLowCut = new BarKnob(context);

    public final SoloButton scatterAmount = new SoloButton(context, "Scatter");

    /**
     * This feedback group is filled first in populate through applyParams.
     */
    public final FeedbackControls noiseLevel = new FeedbackControls(context);

    public final TextLabel stereoTapDelay = new TextLabel(context, "STEREO Tap Delay");

    public final StyledArea leftTap = new StyledArea(context);
    public final StyledArea rightTap = new StyledArea(context);
    public final StyledArea mixer = new StyledArea(context);
    public final StyledArea outputTap = new StyledArea(context);

    public TapDelayEffect(ActivityNavigator navigator) {
        super(navigator);
        addChild(outputTap);
        addChild(leftTap);
        addChild(rightTap);
        addChild(mixer);
        addChild(stereoTapDelay);
        addChild(highCut);
        addChild(lowCut);
        addChild(lowShelf);
        addChild(wetFilter);
        addChild(feedbackHighCut);
        addChild(feedbackLowCut);
        addChild(scatterAmount);
        addChild(noiseLevel);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int index, MixerBase<?> mixerBase) {
        noiseLevel.applyParams(effect);
        scatterAmount.bindTarget(effect, "sc");

        // The string decides which parameter each knob edits. For example, highCut gets "fbk" and
        // lowCut gets "hi", so the field names are no guide.
        highCut.bindByName(effect, "fbk");
        wetFilter.bindByName(effect, "w");
        lowShelf.bindByName(effect, "lc");
        lowCut.bindByName(effect, "hi");
        feedbackHighCut.bindByName(effect, "fbF");
        feedbackLowCut.bindByName(effect, "fbS");
    }


    @Override
    public final Overlay createLayout() {
        // The row starts and ends with a blank FixedBox. In between are the cut split, the
        // feedback group and a column of three parts.
        ExpandLayout row = new ExpandLayout(Dimens.gap, 0);
        row.add(new FixedBox(this.context));
        ExpandLayout cutRow = new ExpandLayout(Dimens.gap, 0);
        cutRow.add(this.lowShelf);
        cutRow.add(this.lowCut);
        cutRow.pack();
        // These PaddingLayouts have no setPadding call, so they keep whatever padding they start
        // with.
        PaddingLayout cutPadding = new PaddingLayout(cutRow);
        cutPadding.pack();
        SplitLayout cutSplit = new SplitLayout(cutPadding, this.leftTap);
        row.add(cutSplit);
        row.add(this.noiseLevel);

        // The column stacks three items: the feedback split with rightTap, the Scatter button, and
        // the mix split with the mixer area.
        ColumnLayout column = new ColumnLayout(Dimens.gap, 2);
        ExpandLayout feedbackRow = new ExpandLayout(Dimens.gap, 0);
        feedbackRow.add(this.feedbackHighCut);
        feedbackRow.add(this.feedbackLowCut);
        feedbackRow.pack();
        PaddingLayout feedbackPadding = new PaddingLayout(feedbackRow);
        feedbackPadding.pack();
        SplitLayout feedbackSplit = new SplitLayout(feedbackPadding, this.rightTap);
        column.add(feedbackSplit);
        column.add(this.scatterAmount);
        ExpandLayout mixRow = new ExpandLayout(Dimens.gap, 0);
        mixRow.add(this.highCut);
        mixRow.add(this.wetFilter);
        mixRow.pack();
        PaddingLayout mixPadding = new PaddingLayout(mixRow);
        mixPadding.pack();
        SplitLayout mixSplit = new SplitLayout(mixPadding, this.mixer);
        column.add(mixSplit);
        column.pack();
        row.add(column);
        FixedBox endBox = new FixedBox(this.context);
        row.add(endBox);
        row.pack();

        // entries.get(0) below needs addAndCreateEntry to have added an overlay to this empty
        // list. Otherwise ArrayList.get throws IndexOutOfBoundsException.
        ArrayList<Overlay> entries = new ArrayList<>();
        float padding = Dimens.gap;
        ColumnLayout outer = MultiFactory.addAndCreateEntry(entries, row, 0, 0.0f);
        outer.alignment = 2;
        outer.fill = 0;
        if (this.stereoTapDelay != null) {
            PaddingLayout header = PaflFactory.createFader(this.stereoTapDelay, 0);
            // With no bottom padding, the title header sits directly above the output split that
            // is added after it.
            header.bottom = 0;
            header.pack();
            outer.add(header);
        }

        Overlay first = entries.get(0);

        PaddingLayout outputPadding = new PaddingLayout(first);
        outputPadding.setPadding(padding);
        outputPadding.pack();
        // The first entry gets one gap of padding and is paired with outputTap as the last child
        // of the outer column.
        SplitLayout outputSplit = new SplitLayout(outputPadding, this.outputTap);
        outer.add(outputSplit);
        outer.pack();

        float width = outer.getBounds().width;
        return outer;
    }
}
