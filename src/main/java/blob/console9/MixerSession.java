package blob.console9;

import blob.binding.EffectRack;
import blob.channel.Channel;
import blob.channel.ChannelSelect;
import blob.channelui.PreampGroup;
import blob.net.Binding;
import blob.consolemessaging.ConsoleMessageSink;
import blob.yamahadm.YamahaDmDevice;
import blob.routing13.ConsoleRouting;
import blob.consolerta.ConsoleRtaMeter;
import blob.consolesends.ConsoleSendMatrix;
import blob.consolestrips.ConsoleStripProvider;
import blob.curves.ConsoleCurves;
import blob.formats.ParamCurves;
import blob.meter4.ConsoleEffectRack;
import blob.fxpanel.ObjectFactory;
import blob.hooks.SessionHooks;
import blob.zr.ChannelInfo;
import blob.items.ItemMeta;
import blob.mixer20.BaseChannel;
import blob.messaging.MessageSink;
import blob.mixer6.MixerModel;
import blob.mutegroup.MuteGroupBase;
import blob.channellink3.ConnectionBinder;
import blob.d5.SteppedSlider;
import blob.patch.PatchPanel;
import blob.paths3.MixerPathBuilder;
import blob.paths3.PathBuilder;
import blob.remote.RemoteControl;
import blob.routing13.RoutingProvider;
import blob.routing13.SignalSource;
import blob.routinginfo.RoutingComponent;
import blob.routinginfo.RoutingInfo;
import blob.rta.RtaMeter;
import blob.sends.SelectSource;
import blob.sends.SendMatrix;
import blob.session.Placement;
import blob.session.PreampEntry;
import blob.store.ParamStore;
import blob.stripconfig.StripConfig;
import blob.strips4.StripProvider;
import blob.validate.MaxLengthValidator;
import blob.values.Value;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Console session. getMode always reports 0. In lightweight mode the routing, patch panel and
 * pipelines are not built.
 */
public final class MixerSession extends AbstractMixerSession<MixerModel>
{
    // region Model

    public ConsoleRouting routing6;

    /**
     * Set in onLoad and read by configure and by the effect rack, mute group and send factories,
     * so onLoad has to run before any of them.
     */
    public PathBuilder model2;

    public ConnectionBinder processor;

    /**
     * Stays null when the options are lightweight, and getPipelines then returns null. routing6
     * and getRouting behave the same way.
     */
    public ChannelInfo[] pipelines;

    // endregion

    public MixerSession(Binding binding) {
        super(binding);
    }

    // -----

    // region mode

    @Override
    public final int getMode() {
        return 0;
    }

    // endregion

    // -----

    // region util

    @Override
    public final ChannelSelect createSelect(
            int i, Channel parent)
    {
        return new SelectSource(parent, this);
    }

    // endregion

    // -----

    // region implementation

    @Override
    public final RoutingProvider getRouting() {
        return routing6;
    }

    @Override
    public final ChannelInfo[] getPipelines() {
        return pipelines;
    }

    @Override
    public final void onLoad(MixerSessionSettings persistent) {
        // Soft mixers get MixerPathBuilder. Every other session gets the plain PathBuilder.
        if (isSoftMixer())
            model2 = new MixerPathBuilder();
        else
            model2 = new PathBuilder();
    }

    @Override
    public final void configure(MixerSessionSettings persistent) {
        // Mix, matrix and stereo input channels are linked before anything else is built on this
        // session.
        wireSends();

        // Built in every mode, including lightweight. release dereferences it, so configure must
        // have run before release.
        processor = new ConnectionBinder(this, model2);

        // In lightweight mode the routing component, routing6, patch panel and pipelines are all
        // skipped and left unset.
        if (!persistent.options.lightweight) {
            final RoutingComponent component = new RoutingComponent(this, model2);
            components.add(component);

            routing6 = new ConsoleRouting(this, model2);

            final PatchPanel panel = new PatchPanel(this, model2);
            final ItemMeta meta = panel.meta();
            // The style is assigned before update() is called and before the panel is added to the
            // overview.
            meta.style = 23;
            meta.update();
            overview.addChild(panel, Placement.DEFAULT);

            pipelines = new ChannelInfo[]{new RoutingInfo.Builder<>(this, model2).build()};
        }

        // Runs last, after all components for the chosen mode exist.
        SessionHooks.install(this);
    }

    @Override
    public final StripProvider createStripProvider(
            StripConfig parameters)
    {
        return new ConsoleStripProvider(this, parameters);
    }

    @Override
    public final ParamCurves createParamCurves() {
        return new ConsoleCurves(this);
    }

    @Override
    public final EffectRack<?> createEffects() {
        return new ConsoleEffectRack(this, model2);
    }

    @Override
    public final List<PreampGroup> createGroups() {
        final ArrayList<PreampGroup> result = new ArrayList<>();

        // Two groups of 16 preamps each: built-in inputs first, then Dante. The order in the
        // result matches the creation order.
        PreampGroup group = ObjectFactory.createRegistered(81920, result);
        for (int i = 0; i < 16; i++) {
            // Port index i runs from 0 to 15 in the path. Gain defaults to 0 and is bound, so it
            // follows the device value.
            final Value<Float> gain = store.createFloat(
                    "Processing/BuiltIn/InputPort," + i + "/HeadAmp/Gain",
                    0f, specs.gainSpec);
            binder.bind(gain);

            final Value<Boolean> phantom = store.createBoolean(
                    "Processing/BuiltIn/InputPort," + i + "/HeadAmp/48V", false);
            binder.bind(phantom);

            group.entries.add(new PreampEntry(gain, phantom));
        }

        group = ObjectFactory.createRegistered(98304, result);
        for (int i = 0; i < 16; i++) {
            final Value<Float> gain = store.createFloat(
                    "Processing/Dante/InputPort," + i + "/HeadAmp/Gain",
                    0f, specs.gainSpec);
            binder.bind(gain);

            final Value<Boolean> phantom = store.createBoolean(
                    "Processing/Dante/InputPort," + i + "/HeadAmp/48V", false);
            binder.bind(phantom);

            group.entries.add(new PreampEntry(gain, phantom));
        }

        return result;
    }

    @Override
    public final MixerModel createModel() {
        // The "dante" preference decides the model, and a missing entry counts as false.
        final boolean dante = preferences.values.getBoolean("dante", false);
        final YamahaDmDevice model = new YamahaDmDevice(dante);
        return model;
    }

    @Override
    public final MessageSink createProcessor() {
        return new ConsoleMessageSink<>(this);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(
            MixerSessionSettings persistent)
    {
        // Six mute groups indexed 0 to 5, with paths taken from model2.
        final MuteGroupBase[] result = new MuteGroupBase[6];

        // One validator is shared by all names, limiting each to 64 characters. Names default to
        // empty.
        final MaxLengthValidator validator = new MaxLengthValidator(64);
        for (int i = 0; i < 6; i++) {
            final Value<Boolean> active = store.createBoolean(model2.getGroupActivePath(i), false);
            binder.bind(active);

            final Value<String> name = store.createString(model2.getGroupNamePath(i), "", validator);
            binder.bind(name);

            result[i] = new MuteGroupBase(active, name, i);
        }

        return result;
    }

    @Override
    public final RtaMeter createRta() {
        final RtaMeter meter = new ConsoleRtaMeter(this, 31);

        final ParamStore domain = store;

        final List<SignalSource> rtaSources = new ArrayList<>();
        // The order of these ranges fixes the order of the RTA sources, and so their option
        // indices. With a nonempty inputs range, the default target 0 is the first input.
        for (
                final BaseChannel output: new BaseChannel[]
                {
                        model.inputBus,
                        model.mixBus,
                        model.matrixBus,
                        model.mainBus,
                        model.auxBus,
                        model.monitors,
                })
            for (int i = 0; i < output.count; i++) {
                // Each range is a slice of channels starting at its offset.
                final Channel channel = channels
                        [output.offset + i];
                // source id: base id of the channel type plus the index within the range
                int key;
                // For example, type 1 at index 2 gives 65110016 + 2 = 65110018. Any unlisted type
                // gets 98304 without adding i, so all such channels share one key.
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
                rtaSources.add(SignalSource.of(key, channel));
            }

        final List<SignalSourceEnum> enums = new ArrayList<>();
        // Options are numbered 0, 1, 2 and so on in list order, so an option's value equals its
        // position in rtaSources.
        int i = 0;
        for (SignalSource s: rtaSources)
            enums.add(new SignalSourceEnum(null, s, i++));

        final Value<Integer> target = domain.createInt(
                "Volatile/Meter/RTA/Target",
                0,
                new SteppedSlider(
                        "Source",
                        enums.toArray(new SignalSourceEnum[0])));
        this.binder.bind(target);

        meter.setSource(target);

        return meter;
    }

    @Override
    public final RemoteControl createRemote() {
        // This session has no remote control, so callers get null.
        return null;
    }

    @Override
    public final SendMatrix createSends() {
        return new ConsoleSendMatrix(this, model2);
    }

    @Override
    public final void release() {
        super.release();
        // Runs after super.release. It detaches the binder from the event listeners of the session
        // it was built with.
        final ConnectionBinder binder = processor;
        binder.session.events.listeners.remove(binder);
    }

    // endregion
}
