package blob.layout;

import blob.binding.EffectRack;
import blob.d5.SteppedSlider;
import blob.channel15.ChannelConfig;
import blob.channel15.ChannelProcessor;
import blob.control.ControlSink;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics8.DynamicsPlugin;
import blob.dynamics8.GainParam;
import blob.effect3.EffectSetFactory;
import blob.equalizer3.GraphicEq;
import blob.fxpanel.ObjectFactory;
import blob.ju.MixerConnection;
import blob.menu2.MenuItemList;
import blob.mixer20.Bus;
import blob.mixerstrip.StripFactory;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.param.curve.ParamCurveSet;
import blob.processor2.MixerProcessor;
import blob.routes2.EmptyRoute;
import blob.routes2.RoutingSetup;
import blob.routes2.RoutingTarget;
import blob.routing13.RoutingPropagator;
import blob.routing13.SignalSource;
import blob.routing21.Route;
import blob.slider.routing.RoutedSlider;
import blob.snapshots2.SnapshotList;
import blob.snapshots2.TemperatureConfig;
import blob.strips4.StripProvider;
import blob.tree.TreeNode;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.wg.PresetBase;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Session of the DL-series consoles (dl32s.MixerClient, synced by mixerlink.MixerSync). The binding
 * builds the preset (bus counts, routes, revision) and hands it in. Parameters are numbered keys:
 * createLayoutRoutes gives each bus its features and key counts, and buildLayout lays the channel
 * blocks out over them for the strips (mixerstrip.StripFactory), the output routing
 * (routes2.RoutingSetup) and the effects (effect3.EffectSetFactory).
 */
public class MixerModule extends MixerBase<PresetBase> {
    /** Keys of one effect unit; EffectSetFactory steps by the same number. */
    public static final int EFFECT_KEYS = 31;

    public RoutingSetup routingSetup;

    public MixerModule(Binding binding, PresetBase preset) {
        super(binding);
        // createModel runs inside the base constructor, before the preset can be stored.
        this.model = preset;
    }

    @Override
    public final PresetBase createModel() {
        return this.model;
    }

    @Override
    public final int getChannelCount() {
        return 0;
    }

    /**
     * The preamp that feeds the channel follows the source chosen on its taps (inputs 1000+, USB
     * 2000+, see RoutingSetup).
     */
    @Override
    public final ValueHolder createPortRoute(@ValueHolder.Marker int markerCode, ProcessorModule channel) {
        return new RoutingTarget(this, channel, markerCode);
    }

    @Override
    public final RoutingSetup createBridge() {
        return this.routingSetup;
    }

    /**
     * The delay curve of the parameter set reads the temperature, so it is registered first.
     */
    @Override
    public final void onLoad(MixerSessionSettings settings) {
        this.dataStore.register(new TemperatureConfig(this));
    }

    /**
     * Revision 6 presets take the 0.5 dB gain steps; older ones the 3 dB steps of GainParam.
     */
    @Override
    public final ParamCurveSet createMonitorRouting() {
        return this.model.revision < 6 ? new GainParam(this) : new DynamicsPlugin(this);
    }

    /**
     * One headamp per input; its gain and phantom are bound to the input channel's preamp in
     * configure, once the channels exist.
     */
    @Override
    public final List<Group> createChannelGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        Group group = ObjectFactory.addEntry(0, groups);
        for (int i = 0; i < this.model.inputBus.count; i++) {
            group.items.add(new EmptyRoute());
        }
        return groups;
    }

    /**
     * No mute-group keys of these consoles are known, so there are no groups (the strips then
     * build no mute flags).
     */
    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
        return new MuteGroupBase[0];
    }

    /**
     * Features per bus with their key counts, in block order. Every strip names itself and keeps
     * its colour in feature 1 and has its on switch, fader and pan in feature 2 (link2.
     * ProcessingLayout); the FX units of EffectSetFactory sit in the main channel's feature
     * 11 block, after as many keys as the inputs' feature 12 route counts (none).
     */
    @Override
    public final ArrayList<Route> createLayoutRoutes() {
        PresetBase preset = this.model;
        Bus input = preset.inputBus, aux = preset.auxBus, fxReturn = preset.fxReturnBus,
                fxSend = preset.fxSendBus, mix = preset.mixBus, group = preset.groupBus,
                main = preset.mainBus, matrix = preset.matrixBus;
        ArrayList<Route> routes = new ArrayList<>();
        routes.add(new Route(1, 2));
        routes.add(new Route(2, 3));
        routes.add(new Route(0, 1, input, aux));
        routes.add(new Route(22, 1, input));
        routes.add(new Route(24, 3, input));
        routes.add(new Route(6, 7, input, aux));
        routes.add(new Route(4, 1, input, mix, group));
        routes.add(new Route(7, 7, input));
        routes.add(new Route(8, 8, input, mix, group, main, matrix));
        routes.add(new Route(9, 18, input, aux, fxReturn, mix, group, main, matrix));
        routes.add(new Route(19, 3 + GraphicEq.DEFAULT.length, mix, main, matrix));
        routes.add(new Route(20, 2, mix, main, matrix));
        routes.add(new Route(21, 3, mix, group));
        routes.add(new Route(17, 1, fxSend));
        routes.add(new Route(13, preset.dcaBus.count, input, aux, fxReturn, mix, group));
        routes.add(new Route(12, 0, input));
        routes.add(new Route(11, main.count * EFFECT_KEYS, main));
        return routes;
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection mixerConnection) {
        return new StripFactory(this, mixerConnection);
    }

    @Override
    public final void configure(MixerSessionSettings settings) {
        // Headamps exist only for a new state; each takes the gain and phantom of its input channel.
        for (int i = 0; i < this.headampChannels.size(); i++) {
            PreFilterSection preamp = this.channels[this.model.inputBus.offset + i].settingsState;
            if (preamp != null) {
                EmptyRoute headamp = (EmptyRoute) this.headampChannels.get(i);
                if (preamp.trim != null) {
                    headamp.setGain(preamp.trim);
                }
                headamp.setPhantom(preamp.getTyped(ParamKeys.PHANTOM));
            }
        }

        // Stored (preview) state has no output routing.
        if (settings.storage.valid) {
            return;
        }
        this.routingSetup = new RoutingSetup(this);
        TreeNode routingNode = this.routingSetup.getModel();
        routingNode.key = "routing";
        routingNode.setHidden();
        routingNode.clearFlags();
        routingNode.category = 25;
        this.document.addContainerChild(this.routingSetup, false);
        if (isDefaultEngine()) {
            new RoutingPropagator(this.routingSetup, this);
        }
    }

    @Override
    public final EffectRack<?> createEffects() {
        return new EffectSetFactory(this);
    }

    /**
     * The client writes the 31 RTA bands of each meter packet into it. Its source (the channel that
     * RTA follow selects, as console4.MixerBase's) has no console key in any file: it is kept here.
     */
    @Override
    public final RoutedSlider createRta() {
        ChannelConfig rta = new ChannelConfig(this, 31);
        List<SignalSourceEnum> sources = new ArrayList<>();
        for (ProcessorModule channel : channels) {
            sources.add(new SignalSourceEnum(null, SignalSource.createFromSource(sources.size(), channel), sources.size()));
        }
        rta.bindIndex(blob.pref.ValueHolder.createNumeric(0, new SteppedSlider("Source", sources.toArray(new SignalSourceEnum[0]))));
        return rta;
    }

    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    /** MixerSync fills the snapshots from the mixer's show. */
    @Override
    public final MenuItemList createSends() {
        return new SnapshotList(this);
    }

    /** The client decodes meter packets through it (ConnectionHandler mode 1). */
    @Override
    public final ControlSink createProcessor() {
        return new ChannelProcessor(this);
    }
}
