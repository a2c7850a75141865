/*
 * Builds one console session on top of AbstractMixerSession. createModel picks a YamahaDmDevice
 * from the "dante" setting, and onLoad picks the path builder kept in model2. configure links
 * channel pairs and creates the connection binder; only without valid stored state does it also
 * build the routing, cue, automixer and generator parts. Several create methods construct their
 * components over model2, so model2 has to be set before they are called. Preamp and mute
 * preferences go into registry, while the RTA target goes into scheduler.
 */
package blob.console9;

import blob.binding.EffectRack;
import blob.module.ProcessorModule;
import blob.values.ValueHolder;
import blob.values.Group;
import blob.net.Binding;
import blob.dm3.ReplyDispatcher;
import blob.yamahadm.YamahaDmDevice;
import blob.routing13.ConsoleRouting;
import blob.effects21.EffectView;
import blob.scenes2.SceneBank;
import blob.attach.AttachmentProvider;
import blob.zq.GainModule;
import blob.param.curve.ParamCurveSet;
import blob.fxpanel.ObjectFactory;
import blob.effects.quad.ParamBinder;
import blob.zr.ChannelInfo;
import blob.tree.TreeNode;
import blob.mixer20.BaseChannel;
import blob.control.ControlSink;
import blob.mixer6.MixerModel;
import blob.mutegroup.MuteGroupBase;
import blob.channellink3.ConnectionBinder;
import blob.d5.SteppedSlider;
import blob.automix.Automixer;
import blob.paths3.MixerPathBuilder;
import blob.paths3.PathBuilder;
import blob.processor2.MixerProcessor;
import blob.io.IoRouting;
import blob.routing13.SignalSource;
import blob.setup.CueControl;
import blob.setup.GeneratorSettings;
import blob.slider.routing.RoutedSlider;
import blob.sends.SelectSource;
import blob.menu2.MenuItemList;
import blob.mixsession.SettingKeys;
import blob.mixsession.PreampControl;
import blob.pref.PrefFactory;
import blob.ju.MixerConnection;
import blob.strips4.StripProvider;
import blob.validate.MaxLengthValidator;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Console session. getChannelCount always reports 0. With valid stored state the routing, cue
 * control, automixer and generator are not built.
 */
public final class MixerSession extends AbstractMixerSession<MixerModel>
{
    // region Model

    public ConsoleRouting routing6;

    /**
     * Set only by onLoad: a MixerPathBuilder for a soft mixer, a plain PathBuilder otherwise.
     * configure, createEffects, createSends and createMuteGroups all use it, and createMuteGroups
     * calls methods on it to build preference keys.
     */
    public PathBuilder model2;

    public ConnectionBinder processor;

    /**
     * Stays null when the stored state is valid, and createFxUnits then returns null. routing6
     * and createBridge behave the same way.
     */
    public ChannelInfo[] pipelines;

    // endregion

    public MixerSession(Binding binding) {
        super(binding);
    }

    // -----

    // region mode

    @Override
    public final int getChannelCount() {
        return 0;
    }

    // endregion

    // -----

    // region util

    @Override
    public final ValueHolder createPortRoute(
            int i, ProcessorModule parent)
    {
        // The port index i is not used, so every port route is built the same way: each call
        // returns a new SelectSource for the given parent.
        return new SelectSource(parent, this);
    }

    // endregion

    // -----

    // region implementation

    @Override
    public final ConsoleRouting createBridge() {
        return routing6;
    }

    @Override
    public final ChannelInfo[] createFxUnits() {
        return pipelines;
    }

    @Override
    public final void onLoad(MixerSessionSettings persistent) {
        // The choice reads engine and mixerState.settings as they are at this moment; persistent
        // is not consulted.
        if (isSoftMixer())
            model2 = new MixerPathBuilder();
        else
            model2 = new PathBuilder();
    }

    @Override
    public final void configure(MixerSessionSettings persistent) {
        // Links neighbouring mix and matrix channels and the first two aux channels; this happens
        // in every mode, whatever the stored state.
        wireSends();

        // Built in every mode, including with valid stored state. release dereferences it, so configure must
        // have run before release.
        processor = new ConnectionBinder(this, model2);

        // With valid stored state the cue control, routing6, automixer and pipelines are all
        // skipped and left unset.
        if (!persistent.storage.valid) {
            final CueControl component = new CueControl(this, model2);
            dataStore.register(component);

            routing6 = new IoRouting(this, model2);

            final Automixer panel = new Automixer(this, model2);
            final TreeNode meta = panel.getModel();
            // The node gets its category and is hidden before the panel is added to the document.
            meta.category = 23;
            meta.setHidden();
            document.addNamed(panel, SettingKeys.monitorKey);

            pipelines = new ChannelInfo[]{new GeneratorSettings.GeneratorBuilder<>(this, model2).build()};
        }

        // Runs in every mode, after the optional block, so by this call routing6 and pipelines are
        // already set whenever the stored state is invalid.
        ParamBinder.create(this);
    }

    @Override
    public final StripProvider createStripFactory(
            MixerConnection parameters)
    {
        return new AttachmentProvider(this, parameters);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new GainModule(this);
    }

    @Override
    public final EffectRack<?> createEffects() {
        return new blob.pitch.EffectRack(this, model2);
    }

    @Override
    public final List<Group> createChannelGroups() {
        // Builds two groups of 16 preamp controls each, built-in ports first and then Dante ports;
        // both groups are built whether or not the model was created with the dante flag.
        final ArrayList<Group> result = new ArrayList<>();

        Group group = ObjectFactory.addEntry(81920, result);
        for (int i = 0; i < 16; i++) {
            // Each port gets a scoped float gain, default 0 and stepped by routing.stepCurve, and
            // a boolean 48V switch, default false. For i = 3 the gain key is
            // "Processing/BuiltIn/InputPort,3/HeadAmp/Gain". Both preferences are put in registry
            // before the PreampControl wraps them.
            final Slot<Float> gain = prefs.scopedFloatPref(
                    "Processing/BuiltIn/InputPort," + i + "/HeadAmp/Gain",
                    0f, routing.stepCurve);
            registry.put(gain);

            final Slot<Boolean> phantom = prefs.booleanPref(
                    "Processing/BuiltIn/InputPort," + i + "/HeadAmp/48V", false);
            registry.put(phantom);

            group.items.add(new PreampControl(gain, phantom));
        }

        // Same layout as the first group with the key prefix changed to Dante; i = 15 yields
        // "Processing/Dante/InputPort,15/HeadAmp/48V" for the last switch.
        group = ObjectFactory.addEntry(98304, result);
        for (int i = 0; i < 16; i++) {
            final Slot<Float> gain = prefs.scopedFloatPref(
                    "Processing/Dante/InputPort," + i + "/HeadAmp/Gain",
                    0f, routing.stepCurve);
            registry.put(gain);

            final Slot<Boolean> phantom = prefs.booleanPref(
                    "Processing/Dante/InputPort," + i + "/HeadAmp/48V", false);
            registry.put(phantom);

            group.items.add(new PreampControl(gain, phantom));
        }

        return result;
    }

    @Override
    public final MixerModel createModel() {
        final boolean dante = context.settings.getBoolean("dante", false);
        final YamahaDmDevice model = new YamahaDmDevice(dante);
        return model;
    }

    @Override
    public final ControlSink createProcessor() {
        return new ReplyDispatcher<>(this);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(
            MixerSessionSettings persistent)
    {
        // Six groups with indexes 0 to 5. Their on-flag and name keys come from model2, so the
        // paths follow the builder onLoad chose. One validator caps every name at 64, and each
        // name defaults to an empty string.
        final MuteGroupBase[] result = new MuteGroupBase[6];

        final MaxLengthValidator validator = new MaxLengthValidator(64);
        for (int i = 0; i < 6; i++) {
            final Slot<Boolean> active = prefs.booleanPref(model2.muteMasterOn(i), false);
            registry.put(active);

            final Slot<String> name = prefs.stringPref(model2.muteMasterName(i), "", validator);
            registry.put(name);

            result[i] = new MuteGroupBase(active, name, i);
        }

        return result;
    }

    @Override
    public final RoutedSlider createRta() {
        // The meter is built first and bound to the source target at the end, once the source list
        // exists.
        final RoutedSlider meter = new EffectView(this, 31);

        final PrefFactory domain = dataSource;

        final List<SignalSource> rtaSources = new ArrayList<>();
        // Sources are collected in this fixed bus order, input through FX return, and by index
        // within each bus, reading channels[output.offset + i]; a bus with count 0 adds nothing.
        for (
                final BaseChannel output: new BaseChannel[]
                {
                        model.inputBus,
                        model.mixBus,
                        model.matrixBus,
                        model.mainBus,
                        model.auxBus,
                        model.fxReturnBus,
                })
            for (int i = 0; i < output.count; i++) {
                final ProcessorModule channel = channels
                        [output.offset + i];
                // source id: base id of the channel type plus the index within the range
                int key;
                // For example, a channel with i = 2 in a bus of type 0 gets 63012864 + 2 =
                // 63012866; types with no case here get 98304 whatever i is.
                switch (output.type) {
                    case 0:
                        key = 63012864 + i;
                        break;
                    case 1:
                        key = 65110016 + i;
                        break;
                    case 3:
                        key = 67207168 + i;
                        break;
                    case 4:
                        key = 69304320 + i;
                        break;
                    case 6:
                        key = 73498624 + i;
                        break;
                    case 7:
                        key = 71401472 + i;
                        break;
                    default:
                        key = 98304;
                        break;
                }
                rtaSources.add(SignalSource.createFromSource(key, channel));
            }

        final List<SignalSourceEnum> enums = new ArrayList<>();
        // Each enum's index equals its source's position in rtaSources. A stored target of 0
        // therefore picks the first source collected, which is the first input channel when
        // inputBus has any.
        int i = 0;
        for (SignalSource s: rtaSources)
            enums.add(new SignalSourceEnum(null, s, i++));

        // The target is a volatile scoped int from dataSource, default 0, stepped over the enum
        // list; it is registered in scheduler rather than registry.
        final Slot<Integer> target = domain.scopedIntPref(
                "Volatile/Meter/RTA/Target",
                0,
                new SteppedSlider(
                        "Source",
                        enums.toArray(new SignalSourceEnum[0])));
        this.scheduler.put(target);

        meter.bindIndex(target);

        return meter;
    }

    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        return new SceneBank(this, model2);
    }

    @Override
    public final void release() {
        super.release();
        final ConnectionBinder binder = processor;
        binder.session.connection.stateMachine.removeListener(binder);
    }

    // endregion
}
