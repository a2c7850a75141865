/*
 * Builds and binds the control panel for a compressor-style dynamics processor. The constructor
 * adds five sections: meter, mode selector, attack/release timing, sidechain filter and detector
 * toggles. bindState casts the parent to DynamicsBase and binds each section to that processor's
 * parameters and slots. It also registers the node as a listener on the AUTO_TIME slot, so
 * onValueChanged keeps the mode selector and the Lin/Log toggles in step with that switch. getRoot
 * removes the listener again. TimeSection and MeterSection are the nested groups; MeterSection
 * lays its six toggles out in three two-button columns beside a bypass button.
 */
package blob.dynamics14;

import blob.binding4.IntEqualityBinding;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.button.BypassButton;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.dynamics15.DynamicsBase;
import blob.module.ProcessorModule;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.SplitLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.d5.Holder;
import blob.model.ContainerNode;
import blob.gesture.SimpleActorGroup;
import blob.filterui.FilterControlPanel;
import blob.track.ChannelStrip;
import blob.f0.Dimens;
import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;

public final class CompressorNode extends ChannelStrip.SimpleChannelStrip implements Callback {

    public final ChannelStrip.MeterStrip meterSection = new ChannelStrip.MeterStrip(context);
    public final ChannelStrip.ToggleStrip modeSelector = new ChannelStrip.ToggleStrip(context);
    public final TimeSection timeSection = new TimeSection(context);
    public final FilterControlPanel sidechainSection = new FilterControlPanel(context);

    public final MeterSection detectorSection = new MeterSection(context);

    /**
     * Stays null until bindState runs, and getRoot checks it before unregistering.
     */
    public DynamicsBase source;
    /**
     * The same AUTO_TIME slot that the autoTime button is bound to; it is kept here so that
     * getRoot can remove the listener added in bindState.
     */
    public Slot<Boolean> enabledBinding;

    public CompressorNode(ActivityNavigator context, Holder<String> faderModel) {
        super(context, faderModel);

        addChild(meterSection);
        addChild(modeSelector);
        addChild(timeSection);
        addChild(sidechainSection);
        addChild(detectorSection);
    }

    @Override
    public final void onValueChanged(Object value, Object sender) {
        Boolean en = (Boolean) value;
        modeSelector.setEnabledState(en);
        detectorSection.linMeter.visible = !en;
        detectorSection.logMeter.visible = !en;
    }

    @Override
    public final void bindState(ContainerNode parent, ProcessorModule holder, MixerBase<?> mixer) {

        // parent must be a DynamicsBase, otherwise this cast throws ClassCastException. source is
        // assigned here, before the superclass binds.
        source = (DynamicsBase) parent;
        super.bindState(parent, holder, mixer);

        meterSection.bindEqualizer(source);
        modeSelector.bindEqualizer(source);

        timeSection.attack.bindModel(source.attack);
        timeSection.release.bindModel(source.release);

        Slot<Boolean> autoTime = source.getSlot(ParamKeys.CompressorKeys.AUTO_TIME);
        timeSection.autoTime.bindSlot(autoTime, true);

        sidechainSection.setFilter(holder, source.filter);

        // The two slots are used as raw types. Lin and Log share scaleSlot and Peak and RMS share
        // modeSlot, and MeterSection marks the first button of each pair as inverted.
        Slot scaleSlot = source.getSlot(DynamicsBase.ENVELOPE);
        Slot modeSlot = source.getSlot(DynamicsBase.DETECTION);
        detectorSection.linMeter.bindSlot(scaleSlot, true);
        detectorSection.logMeter.bindSlot(scaleSlot, true);
        detectorSection.peakMeter.bindSlot(modeSlot, true);
        detectorSection.rmsMeter.bindSlot(modeSlot, true);
        // Comp is tied to mode value 0 and Exp to mode value 1, both through IntEqualityBinding on
        // source.mode.
        detectorSection.compMeter.bindSlot(new IntEqualityBinding(0, source.mode), true);
        detectorSection.expMeter.bindSlot(new IntEqualityBinding(1, source.mode), true);

        // Follow the auto time switch, which hides the linear/log detector toggles.
        enabledBinding = source.getSlot(ParamKeys.CompressorKeys.AUTO_TIME);
        if (enabledBinding != null) {
            enabledBinding.addListener(this);
            // Pushes the slot's current value right away, so the toggles reflect it before the
            // first change event arrives.
            onValueChanged(enabledBinding.get(), null);
        }
    }

    @Override
    public final Overlay[] createChildren() {
        return new Overlay[]{
                modeSelector,
                meterSection,
                timeSection,
                sidechainSection,
                detectorSection
        };
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        if (source != null && enabledBinding != null)
            enabledBinding.removeListener(this);
    }

    /**
     * Holds the attack and release knobs and the Auto time toggle; CompressorNode.bindState binds
     * all three to the processor.
     */
    public static class TimeSection extends ChannelStrip.GroupStrip {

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
     * Holds the six detector toggles plus a bypass button; the pairs are bound in
     * CompressorNode.bindState.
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
            float width = Dimens.contentWidth;
            float height = Dimens.contentHeight;
            ExpandLayout row = new ExpandLayout(Dimens.unit, 0);

            ColumnLayout meterC = new ColumnLayout(Dimens.unit, 2);
            meterC.mode = 2;
            meterC.spacing = 0.0F;
            meterC.add(compMeter);
            meterC.add(expMeter);

            meterC.pack();

            meterC.setPreferredSize(width, height);
            row.add(meterC);

            ColumnLayout meterC2 = new ColumnLayout(Dimens.unit, 2);
            meterC2.mode = 2;
            meterC2.spacing = 0.0F;
            meterC2.add(peakMeter);
            meterC2.add(rmsMeter);
            meterC2.pack();

            meterC2.setPreferredSize(width, height);
            row.add(meterC2);

            ColumnLayout meterC3 = new ColumnLayout(Dimens.unit, 2);
            meterC3.mode = 2;
            meterC3.spacing = 0.0F;
            meterC3.add(linMeter);
            meterC3.add(logMeter);
            meterC3.pack();

            meterC3.setPreferredSize(width, height);
            row.add(meterC3);

            row.pack();
            PaddingLayout frame = new PaddingLayout(row);
            frame.pack();
            return new AlignLayout(new SplitLayout(frame, bypass));
        }
    }
}
