package blob.dynamics14;

import blob.adapters.IndexMatch;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.button.BypassButton;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.dynamics15.DynamicsBase;
import blob.entry.ChannelEntry;
import blob.dial.BarKnob;
import blob.layout.BorderBox;
import blob.layout4.PaddingLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.SplitLayout;
import blob.layout4.ExpandLayout;
import blob.mixers.Mixer;
import blob.model.ValueModel;
import blob.params.ParamNode;
import blob.gesture.SimpleActorGroup;
import blob.sidechain.SidechainSelector;
import blob.strips.Strips;
import blob.f0.Dimens;
import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;

/**
 * Channel strip for a DynamicsBase; as a raw Callback it receives the auto time value.
 */
public final class CompressorNode extends Strips.SimpleChannelStrip implements Callback {

    public final Strips.MeterStrip meterSection = new Strips.MeterStrip(context);
    public final Strips.ToggleStrip modeSelector = new Strips.ToggleStrip(context);
    public final TimeSection timeSection = new TimeSection(context);
    public final SidechainSelector sidechainSection = new SidechainSelector(context);

    public final MeterSection detectorSection = new MeterSection(context);

    /**
     * Both are set by bindSource and read by resetState to detach the callback.
     */
    public DynamicsBase source;
    public Slot<Boolean> enabledBinding;

    public CompressorNode(ActivityNavigator context, ValueModel<String> faderModel) {
        super(context, faderModel);

        addChild(meterSection);
        addChild(modeSelector);
        addChild(timeSection);
        addChild(sidechainSection);
        addChild(detectorSection);
    }

    @Override
    public final void onValueChanged(Object value, Object sender) {
        // value must be a non-null Boolean; the negation below unboxes it.
        Boolean en = (Boolean) value;
        modeSelector.setActive(en);
        // Lin and log are shown only while the value is false.
        detectorSection.linMeter.visible = !en;
        detectorSection.logMeter.visible = !en;
    }

    @Override
    public final void bindSource(ParamNode parent, ChannelEntry holder, Mixer mixer) {

        // Assigned before super.bindSource; a parent that is not a DynamicsBase throws
        // ClassCastException here.
        source = (DynamicsBase) parent;
        super.bindSource(parent, holder, mixer);

        meterSection.bindMeters(source);
        modeSelector.bindProcessor(source);

        timeSection.attack.bindModel(source.attackTime);
        timeSection.release.bindModel(source.releaseTime);

        Slot<Boolean> autoTime = source.getSlot(ParamKeys.CompressorKeys.AUTO_TIME);
        timeSection.autoTime.bindSlot(autoTime, true);

        sidechainSection.bindSidechain(holder, source.sidechain);

        // Lin and log share one slot, peak and RMS another; lin and peak are inverted, so each
        // pair shows both states of one switch.
        Slot scaleSlot = source.getSlot(DynamicsBase.DETECTOR_SCALE);
        Slot modeSlot = source.getSlot(DynamicsBase.DETECTOR_MODE);
        detectorSection.linMeter.bindSlot(scaleSlot, true);
        detectorSection.logMeter.bindSlot(scaleSlot, true);
        detectorSection.peakMeter.bindSlot(modeSlot, true);
        detectorSection.rmsMeter.bindSlot(modeSlot, true);
        // Comp binds to mode index 0, Exp to index 1.
        detectorSection.compMeter.bindSlot(new IndexMatch(0, source.mode), true);
        detectorSection.expMeter.bindSlot(new IndexMatch(1, source.mode), true);

        // Follow the auto time switch, which hides the linear/log detector toggles.
        enabledBinding = source.getSlot(ParamKeys.CompressorKeys.AUTO_TIME);
        if (enabledBinding != null) {
            enabledBinding.addListener(this);
            onValueChanged(enabledBinding.get(), null);
        }
    }

    @Override
    public final Overlay[] getChildren() {
        return new Overlay[]{
                modeSelector,
                meterSection,
                timeSection,
                sidechainSection,
                detectorSection
        };
    }

    @Override
    public final void resetState() {
        super.resetState();
        // Removes only what bindSource registered; with no prior bind there is nothing to remove.
        if (source != null && enabledBinding != null)
            enabledBinding.removeListener(this);
    }

    public static class TimeSection extends Strips.GroupStrip {

        public final BarKnob attack = new BarKnob(context);
        public final BarKnob release = new BarKnob(context);
        public final SoloButton autoTime = new SoloButton(context, "Auto time");

        public TimeSection(ActivityNavigator context) {
            super(context);

            addChild(attack);
            addChild(release);

            addChild(autoTime);
        }
    }

    /**
     * Three columns of paired toggles under one bypass button.
     */
    public static final class MeterSection extends SimpleActorGroup {

        public final SoloButton linMeter = new SoloButton(context, "Lin");
        public final SoloButton logMeter = new SoloButton(context, "Log");
        public final SoloButton peakMeter = new SoloButton(context, "Peak");
        public final SoloButton rmsMeter = new SoloButton(context, "RMS");
        public final SoloButton compMeter = new SoloButton(context, "Comp");
        public final SoloButton expMeter = new SoloButton(context, "Exp");

        public final BypassButton bypass = new BypassButton(context);

        public MeterSection(ActivityNavigator context) {
            super(context);

            linMeter.inverted = true;
            peakMeter.inverted = true;

            addChild(bypass);

            addChild(linMeter);
            addChild(logMeter);
            addChild(peakMeter);
            addChild(rmsMeter);

            addChild(expMeter);
            addChild(compMeter);
        }

        @Override
        public final Overlay createDrawable() {
            float gap = Dimens.gap;
            float margin = Dimens.margin;
            ExpandLayout row = new ExpandLayout(Dimens.unit, 0);

            // Two cells per column with no spacing; columns run comp/exp, peak/RMS, lin/log from
            // left to right.
            ColumnLayout meterC = new ColumnLayout(Dimens.unit, 2);
            meterC.cellCount = 2;
            meterC.cellSpacing = 0.0F;
            meterC.add(compMeter);
            meterC.add(expMeter);

            meterC.pack();

            meterC.setMargin(gap, margin);
            row.add(meterC);

            ColumnLayout meterC2 = new ColumnLayout(Dimens.unit, 2);
            meterC2.cellCount = 2;
            meterC2.cellSpacing = 0.0F;
            meterC2.add(peakMeter);
            meterC2.add(rmsMeter);
            meterC2.pack();

            meterC2.setMargin(gap, margin);
            row.add(meterC2);

            ColumnLayout meterC3 = new ColumnLayout(Dimens.unit, 2);
            meterC3.cellCount = 2;
            meterC3.cellSpacing = 0.0F;
            meterC3.add(linMeter);
            meterC3.add(logMeter);
            meterC3.pack();

            meterC3.setMargin(gap, margin);
            row.add(meterC3);

            row.pack();
            PaddingLayout frame = new PaddingLayout(row);
            frame.pack();
            return new BorderBox(new SplitLayout(frame, bypass));
        }
    }
}
