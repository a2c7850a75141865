/*
 * Mixer session for a TfMixerModel. createModel builds it from the "inC" and "hac" settings, and
 * the other factory methods hand the base class its strips, effects, head-amp groups, mute groups
 * and routing. onLoad picks sessionHelper, MuteLabels for a soft mixer and SendAssignLabels
 * otherwise, which configure, createEffects and createMuteGroups read, so it needs to be set
 * first. configure rebuilds ioRouting and processors, which createBridge and createFxUnits only
 * return. createStripFactory fills inputPorts, which getChannelOf and getChannelsOf read.
 * createRta, createRemote and createSends return null.
 */
package blob.session10;

import blob.effects.quad.ParamBinder;
import blob.binding.EffectRack;
import blob.sendtarget.BusSendTarget;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.controlset.ControlSetProvider;
import blob.param.curve.ParamCurveSet;
import blob.delaymods.EffectFactory;
import blob.binding4.NullSafeDelegate;
import blob.fxpanel.ObjectFactory;
import blob.zq.GainModule;
import blob.values.Group;
import blob.zr.ChannelInfo;
import blob.routing6.LocalIoRouting;
import blob.mixerpaths.MuteLabels;
import blob.mixerpaths.SendAssignLabels;
import blob.mixer20.BaseChannel;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.mixsession.PreampControl;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.binding7.Slot;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.processor2.MixerProcessor;
import blob.yamaha2.ParamRouter;
import blob.console11.RoutingRuleSet;
import blob.console9.AbstractMixerSession;
import blob.slider.routing.RoutedSlider;
import blob.strips4.StripProvider;
import blob.yamaha.tf.TfMixerModel;
import blob.mixer15.SendTrack;
import blob.validate.MaxLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class MixerSession extends AbstractMixerSession<MixerModel> {
    public LocalIoRouting ioRouting;
    public SendAssignLabels sessionHelper;
    public ChannelInfo[] processors;
    /**
     * Sized from the model's input bus count in createStripFactory, so it stays null until that
     * runs.
     */
    public ProcessorModule[] inputPorts;

    @Override
    public final int getChannelCount() {
        return 0;
    }

    @Override
    public final blob.values.ValueHolder createPortRoute(int index, ProcessorModule out) {
        return new BusSendTarget(out, this);
    }

    @Override
    public final LocalIoRouting createBridge() {
        return ioRouting;
    }

    @Override
    public final ProcessorModule getChannelOf(SendTrack route) {
        // Index -1 maps to inputPorts[0] and -3 to inputPorts[2]; 0 and above index channels
        // directly.
        int linear = route.index;
        // Negative indices address the extra input ports.
        return linear < 0 ? inputPorts[-1*linear - 1] : channels[linear];
    }

    @Override
    public final ChannelInfo[] createFxUnits() {
        return processors;
    }

    public MixerSession(Binding context) {
        super(context);
    }

    @Override
    public final void onLoad(MixerSessionSettings sm) {
        sm.storage.targets.allowed = false;

        this.sessionHelper = isSoftMixer() ? new MuteLabels() : new SendAssignLabels();
    }

    @Override
    public final void configure(MixerSessionSettings sm) {
        // When locked, ioRouting and processors keep their earlier values, which are null if never
        // assigned, and createBridge and createFxUnits return those.
        if (!sm.storage.valid) {
            // For every strip with at least one tap, both slots of the first source of the first
            // tap are set to 0 with a null source. This assumes that tap has at least one source.
            for (final ProcessorModule strip : this.channels)
                if (strip.settings != null && strip.settings.taps.length != 0) {
                    blob.routing13.Binding last = strip.settings.taps[0].sources[0];
                    last.firstSlot().set(Integer.valueOf(0), null);
                    last.secondSlot().set(Integer.valueOf(0), null);
                }

            this.ioRouting = new LocalIoRouting(this, this.sessionHelper);
            // processors always holds exactly one ChannelInfo, built from the current helper.
            this.processors = new ChannelInfo[]{new ControlSetProvider(this, this.sessionHelper).build()};
        }

        // Send wiring and parameter binding run on every configure, whether storage is valid or
        // not.
        this.wireSends();
        ParamBinder.create(this);
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection input) {
        RoutingRuleSet routing = new RoutingRuleSet(this, input);
        // The cast assumes createModel produced a TfMixerModel, or this throws ClassCastException.
        // Each port is a separate build from the same sendStrip builder.
        this.inputPorts = new ProcessorModule[((TfMixerModel) this.model).inputBus.count];
        for (int i = 0; i < this.inputPorts.length; i++) {
            this.inputPorts[i] = routing.sendStrip.build();
        }

        return routing;
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new GainModule(this);
    }

    @Override
    public final EffectRack<?> createEffects() {
        return new EffectFactory(this, this.sessionHelper);
    }

    @Override
    public final List<Group> createChannelGroups() {
        ArrayList<Group> list = new ArrayList<>();

        // Entry 0 gets one PreampControl per model height unit. Port 3, for example, uses
        // "Processing/BuiltIn/InputPort,3/HeadAmp/Gain" and the matching "/48V" key.
        Group factory1 = ObjectFactory.addEntry(0, list);
        for (int i = 0; i < ((TfMixerModel) this.model).height; i++) {
            Slot<Float> level = this.prefs.scopedFloatPref("Processing/BuiltIn/InputPort," + i + "/HeadAmp/Gain", 0.0f, this.routing.stepCurve);
            this.registry.put(level);

            Slot<Boolean> phantom = this.prefs.booleanPref("Processing/BuiltIn/InputPort," + i + "/HeadAmp/48V", false);
            this.registry.put(phantom);

            PreampControl item = new PreampControl(level, phantom);
            factory1.items.add(item);
        }

        Group factory2 = ObjectFactory.addEntry(2, list);
        // The slot group always holds 64 ports under the "Processing/Slot" path, whatever the
        // model size.
        for (int i = 0; i < 64; i++) {
            Slot<Float> level = this.prefs.scopedFloatPref("Processing/Slot/InputPort," + i + "/HeadAmp/Gain", 0.0f, this.routing.stepCurve);
            this.registry.put(level);

            Slot<Boolean> phantom = this.prefs.booleanPref("Processing/Slot/InputPort," + i + "/HeadAmp/48V", false);
            this.registry.put(phantom);

            PreampControl item = new PreampControl(level, phantom);
            factory2.items.add(item);
        }

        return list;
    }

    @Override
    public final MixerModel createModel() {
        // Both settings default to 0 when absent; note that inC is passed first and hac second.
        int hac = this.context.settings.getInt(0, "hac");
        int inC = this.context.settings.getInt(0, "inC");
        return new TfMixerModel(inC, hac);
    }

    @Override
    public final ControlSink createProcessor() {
        return new ParamRouter(this);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings sym) {
        // All six mute flags are registered. Groups 0 and 1 get fixed "Inputs" and "FX" labels
        // that are not stored as preferences, while groups 2 to 5 get editable names of at most 64
        // characters.
        MuteGroupBase[] muteGroups = new MuteGroupBase[6];
        MaxLengthValidator validator = new MaxLengthValidator(64);
        for (int i = 0; i < muteGroups.length; i++) {
            Slot<Boolean> muted = this.prefs.booleanPref(this.sessionHelper.muteMasterOn(i), false);
            this.registry.put(muted);

            Slot<String> label;
            if (i == 0) {
                label = new DefaultingValue<>(NullSafeDelegate.of(ValueHolder.createString("Inputs")), "", false);
            } else
            if (i == 1) {
                label = new DefaultingValue<>(NullSafeDelegate.of(ValueHolder.createString("FX")), "", false);
            } else {
                label = this.prefs.stringPref(this.sessionHelper.muteMasterName(i), "", validator);
                this.registry.put(label);
            }

            MuteGroupBase muteGroup = new MuteGroupBase(muted, label, i);
            muteGroups[i] = muteGroup;
        }

        // Only the two fixed-label groups are marked enabled here.
        muteGroups[0].enabled = true;
        muteGroups[1].enabled = true;

        return muteGroups;
    }

    @Override
    public final RoutedSlider createRta() {
        return null;
    }

    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        return null;
    }

    @Override
    public final List<ProcessorModule> getChannelsOf(BaseChannel line) {
        if (line.id == 2) {
            // Line id 2 returns every input port as a fixed-size list backed by the array; other
            // ids take the channels in the line's range.
            return Arrays.asList(this.inputPorts);
        }

        return MixerBase.channelsInRange(line, this.channels);
    }
}
