/*
 * Builds one mixer channel strip for a given bus. Each create method checks a numbered entry with
 * hasEntry and returns either a configured section or null, or an empty array for inserts, so a
 * strip gets only the sections its bus supports. Sections read preferences from session.dataSource
 * under paths rooted at descriptor.getLabel() and register the slots with engine, or with
 * session.scheduler for preamp trim and invert. Bus ids drive special cases: 3 for paired FX
 * returns, 6 for the LR/Mono pair, and 8 for the output module type and filter suffix.
 */
package blob.strips5;

import static blob.format.SerialHelper.pad2;
import static blob.format.SerialHelper.pageRange;
import static blob.mixer.ModuleFactory.concatIntString;

import blob.remote2.ActionHandler;
import blob.automix3.AutomixStrip;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.config.ConfigBinder;
import blob.config.ConfigStore;
import blob.channelmodules.ChainOrderBuilder;
import blob.channelmodules.ColorSwitchModule;
import blob.channelmodules.DelayParamSetter;
import blob.channelmodules.EmptyModule;
import blob.channelmodules.FilterPresetModule;
import blob.channelmodules.ParametricEqModule;
import blob.channelmodules.TapTempoModule;
import blob.channelmodules.ThresholdFlagSetter;
import blob.channelmodules.ValueLimiter;
import blob.headamp.ActionDispatcher;
import blob.gainmix.ViewModelWrapper;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.strip4.FaderSection;
import blob.util2.Supplier.Mapper;
import blob.dynamics15.GateControl;
import blob.x32.ChannelLabelProvider;
import blob.binding2.BindableSetting;
import blob.mixer23.ChannelFactory;
import blob.module.ProcessorModule;
import blob.module.ProcessorModule.ExtendedModule;
import blob.module.RoutingState;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.pref.DefaultingValue;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.x322.BaseMixerSession;
import blob.scales.SignalSourceList.SignalSourceProvider;
import blob.binding7.Slot;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.routing13.ValueSourceFactory;
import blob.surface.MixerStateHandler;
import blob.mixer15.TrackBuilder;

public final class ChannelModule
    extends ChannelBase<BaseMixerSession, ChannelLabelProvider> {

    public ChannelModule(StripBuilder<BaseMixerSession> builder, Bus bus, Dispatcher dispatcher, Mapper<ChannelLabelProvider, ChannelStrip<?>> mapper) {
        super(builder, bus, dispatcher, mapper);
    }

    @Override
    public final String computeLabel() {
        // Labels are one-based: index 4 yields pad2(5).
        return pad2(index + 1);
    }

    @Override
    public final ProcessorModule createOutput() {
        // Bus id 8 gets an ExtendedModule built with 0; every other bus gets a RoutingTarget. Both
        // use the session connection's event bus.
        return (location.id == 8)?new ExtendedModule(
            session.connection.eventBus,
            0
        ):new RoutingTarget(session.connection.eventBus);
    }

    /**
     * Builds the name, icon, colour and optional source settings. Name, icon, colour and source
     * slots are routed through engine with this strip's mode, while the ConfigStore for label +
     * "/config" is put into engine only when mode is 1, that is when the session model was dirty
     * at construction.
     */
    @Override
    public final ChannelSection createSettings() {
        Object key = ColorSwitchModule.idKey;
        var ds = session;
        var re = engine;
        var name = describe();
        var settings = new ColorSwitchModule();
        var label = descriptor.getLabel();
        var store = new ConfigStore(label + "/config", settings);
        var nameSlot = ds.dataSource.stringPref(label + "/config/name", "", ColorSwitchModule.modules);
        
        re.route(mode, nameSlot);
        // Pairs the stored name slot with describe()'s bus-derived name as the default, e.g. "LR"
        // for index 0 on bus 6.
        var nameValue = new DefaultingValue<>(nameSlot, name, Boolean.FALSE);
        settings.setName(nameValue);
        // The icon slot defaults to 1 and serves three roles: sourceParam, the source of
        // iconBinding, and the "Icon" node in category 13.
        var iconSlot = ds.dataSource.intPref(
            label + "/config/icon",
            1,
            new blob.headamp.ActionDispatcher(16, ds.routing)
        );
        settings.sourceParam = iconSlot;
        re.route(mode, iconSlot);
        settings.iconBinding = new ConfigBinder(iconSlot);
        var iconKey = ParamKeys.ChannelKeys.ICON;
        var iconNode = settings.<Integer>bindTyped(iconKey, iconSlot);
        iconNode.name = "Icon";
        iconNode.category = 13;
        // The colour slot defaults to 7 and gets its own ActionDispatcher built with 21 rather
        // than the icon's 16.
        var colorSlot = ds.dataSource.intPref(
            label + "/config/color",
            7,
            new ActionDispatcher(21, ds.routing)
        );
        re.route(mode, colorSlot);
        settings.setColor(colorSlot);
        if (mode == 1) {
            re.put(store);
        }
        // Only strips with entry 2 get an input source. Its slot defaults to the one-based strip
        // number, so index 0 starts on source 1, and it is wrapped in a single SinkSection holding
        // one ValueSourceFactory binding.
        if (hasEntry(2)) {
            var out = output;
            var sourceLabel = descriptor.getLabel();
            var sourcePath = sourceLabel + "/config/source";
            var sourceSlot = ds.dataSource.<Integer>intPref(sourcePath, index + 1, new SignalSourceProvider(
                0,
                ds,
                out
            ));
            re.route(mode, sourceSlot);
            var bindings = new Binding[1];
            bindings[0] = new ValueSourceFactory(sourceSlot, null, "");
            var sinks = new SinkSection[1];
            sinks[0] = new SinkSection("", bindings);
            settings.setSources(sinks);
            // The mode slot is a resource preference keyed by position at "/-ha/" + pad2(position)
            // + "/index"; unlike the slots above it is put into engine directly rather than routed
            // with mode, and its node under idKey's name is hidden and pinned.
            var modeSlot = ds.dataSource.resourcePref(
                position,
                "/-ha/" + pad2(position) + "/index"
            );
            settings.modeParam = modeSlot;
            re.put(modeSlot);
            var idName = ColorSwitchModule.idKey.name;
            var modeNode = settings.<Integer>bindValue(idName, settings.modeParam);
            modeNode.setVisible(false);
            modeNode.setPinned();
        }
        return settings;
    }

    /**
     * Entry 14 yields a DelayParamSetter over label + "/delay/on" and "/delay/time", given the
     * same mode as the routed settings slots; otherwise the strip has no delay.
     */
    @Override
    public final DelaySection createDelay() {
        if (hasEntry(14)) {
            var label = descriptor.getLabel();
            var ds = session;
            var re = engine;
            var mo = mode;
            var delay = new DelayParamSetter(
                ds,
                re,
                mo,
                label,
                "/delay/on",
                "/delay/time"
            );
            return delay;
        }
        return null;
    }

    /**
     * Compressor creation is delegated to the session, with entry 11 passed as the sidechain flag.
     */
    @Override
    public final Compressor createDynamics() {
        if (hasEntry(10)) {
            var sidechain = hasEntry(11);
            return session.createStrip(this, sidechain);
        }
        return null;
    }

    /**
     * Adds an "Automix" node in category 23 to the built module for strips with entry 0. The first
     * route of group 0 in this bus's route list sets the limit, and only strips whose index is
     * below its channel qualify: with channel 8, indexes 0 to 7 get automix and index 8 returns
     * early. A group-0 route must exist whenever entry 0 is present.
     */
    @Override
    public final void onBuilt(ProcessorModule module) {
        if (hasEntry(0)) {
            var routes = tree.getRouteList(location);
            Route valueRoute = null;
            for (var entry:routes) {
                var route = entry;
                if (route.group == 0) {
                    valueRoute = route;
                    break;
                }
            }
            if (index >= valueRoute.channel) {
                return;
            }
            var automix = new AutomixStrip(
                output,
                engine,
                session
            );
            var automixNode = automix.getModel();
            automixNode.name = "Automix";
            automixNode.category = 23;
            var moduleNode = module.node;
            var ammKey = ParamKeys.AmmKeys.AMM;
            moduleNode.addNamed(automix, ammKey);
        }
    }

    /**
     * Entry 9 gives a GateControl bound to this strip, the type RoutingTarget.getGateRaw casts the
     * gate back to.
     */
    @Override
    public final EqualizerBase createPostFader() {
        if (hasEntry(9)) {
            return new GateControl(this);
        }
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    /**
     * Mute groups come from a FaderSection around this strip, only with entry 15.
     */
    @Override
    public final MuteGroups createGroups() {
        if (hasEntry(15)) {
            return new FaderSection(this).buildMuteGroups();
        }
        return null;
    }

    /**
     * Only index 0 on bus 6, the strip describe() names "LR", is marked active.
     */
    @Override
    public final RoutingState createStats() {
        var state = new RoutingState(position, location);
        state.label = descriptor.getLabel();
        var loc = location;
        if (loc.id == 6 && index == 0) {
            state.active = true;
        }
        return state;
    }

    /**
     * Entry 16 yields exactly one TapTempoModule insert; without it an empty array is returned,
     * never null.
     */
    @Override
    public final InsertEffect[] createRouting() {
        if (hasEntry(16)) {
            var ds = session;
            var tempo = new TapTempoModule(output, ds);
            boolean insertEnabled = output.channelState.active;
            var label = descriptor.getLabel();
            var onSlot = ds.dataSource.booleanPref(label + "/insert/on", false);
            var re = engine;
            re.put(onSlot);
            tempo.setEnabled(onSlot);
            // The insert position defaults to 0, is scaled by the mixer's "itap" curve, and its
            // node under tapKey is hidden and locked in category 17.
            var posSlot = ds.dataSource.<Integer>scopedIntPref(label + "/insert/pos", 0, mixer.getCurve("itap"));
            re.put(posSlot);
            var tapKey = TapTempoModule.tapKey;
            var posNode = tempo.<Integer>bindValue(tapKey.name, posSlot);
            posNode.category = 17;
            posNode.setVisible(false);
            posNode.setLocked();
            posNode.setHidden();
            // The selection slot is a resource preference with default 0, attached to the module
            // as a LevelSource.
            var selSlot = ds.dataSource.resourcePref(
                0,
                label + "/insert/sel"
            );
            re.put(selSlot);
            var selSource = new LevelSource(selSlot, null, "");
            tempo.attachNode(selSource);
            var effects = new InsertEffect[1];
            effects[0] = tempo;
            return effects;
        }
        return new InsertEffect[0];
    }

    /**
     * Even indexes create the link for entry 1; odd indexes reuse previousOutput.link, so the even
     * partner must be built first.
     */
    @Override
    public final BindableSetting createMeter() {
        if (hasEntry(1)) {
            // only the first strip of a pair owns the link setting
            if ((index % 2) == 0) {
                var link = new EmptyModule(this);
                Bus currentBus = location;
                final var busId = currentBus.id;
                final String prefix;
                // Only bus ids 0, 1, 4, 3 and 7 have a link path; any other bus with entry 1
                // throws a RuntimeException.
                if (busId == 0) {
                    prefix = "/config/chlink/";
                } else if (busId == 1) {
                    prefix = "/config/auxlink/";
                } else if (busId == 4) {
                    prefix = "/config/buslink/";
                } else if (busId == 3) {
                    prefix = "/config/fxlink/";
                } else if (busId == 7) {
                    prefix = "/config/mtxlink/";
                } else {
                    throw new RuntimeException();
                }
                // Indexes 0 and 1 form pair 1; index 4 gives pair 3, and pageRange(3, 0, 2)
                // supplies the path suffix.
                var pair = index / 2 + 1;
                var pairText = pageRange(pair, 0, 2);
                var path = prefix.concat(pairText);
                var linkSlot = session.dataSource.booleanPref(path, false);
                engine.put(linkSlot);
                link.setEnabled(linkSlot);
                // Changes to the link slot reach a MixerStateHandler built with 11 and the link
                // module.
                var handler = new MixerStateHandler(11, link);
                linkSlot.addListener(handler);
                return link;
            }
            return previousOutput.link;
        }
        return null;
    }

    /**
     * The ChannelFactory gets no suffix on bus 8 and "/mix" elsewhere; entry 7 sets routeSends,
     * and entry 8 or the index 0 strip on bus 6 sets fixedLayout.
     */
    @Override
    public final TrackBuilder<?> createFilter() {
        var suffix = location.id == 8?"":"/mix";
        var factory = new ChannelFactory(this, suffix);
        if (hasEntry(7)) {
            factory.routeSends = true;
        }
        if (hasEntry(8) || (location.id == 6 && index == 0)) {
            factory.fixedLayout = true;
        }
        return factory;
    }

    /**
     * Builds the equalizer for entry 12, sizing the band array from the channel of the first
     * group-12 route for this bus. With entry 13 the array needs at least six slots: indexes 0 and
     * 5 take filter bands 1 and 6, and the loop, capped at 5, fills indexes 1 to 4 with parametric
     * bands 2 to 5. Without it, a count of 4 gives parametric bands 1 to 4 at indexes 0 to 3.
     */
    @Override
    public final Equalizer createPan() {
        if (hasEntry(12)) {
        	Route valueRoute = null;
            for (var entry : tree.getRouteList(location)) {
                var route = entry;
                if (route.group == 12) {
                	valueRoute = route;
                    break;
                }
            }
            var bandCount = valueRoute.channel;
            var enabled = hasEntry(13);
            var limiter = new ValueLimiter(this);
            var label = descriptor.getLabel();
            var onSlot = session.dataSource.booleanPref(label + "/eq/on", true);
            limiter.setEnabled(onSlot);
            engine.put(onSlot);
            var bands = new ParametricEqModule[bandCount];
            int band;
            if (enabled) {
                // bands 1 and 6 are filter bands, the parametric bands sit in between
                var prefix = label + "/eq/";
                var lowBand = new FilterPresetModule(prefix, this, 1, limiter);
                bands[0] = lowBand;
                bands[5] = new FilterPresetModule(label + "/eq/", this, 6, limiter);
                bandCount = 5;
                band = 1;
            } else {
                band = 0;
            }
            while (band < bandCount) {
                var prefix = label + "/eq/";
                var parametric = new ParametricEqModule(prefix, this, band + 1, limiter);
                bands[band] = parametric;
                band++;
            }
            limiter.setBands(bands);
            limiter.applyAll(null);
            return limiter;
        }
        return null;
    }

    /**
     * Preamp section for entry 3, with optional trim (entry 6), high-pass filter (entry 4) and
     * invert (entry 5). Trim and invert slots go to session.scheduler, while the filter's on and
     * frequency slots go to engine.
     */
    @Override
    public final PreFilterSection createPreampSource() {
        if (hasEntry(3)) {
            var ds = session;
            var rc = ds.routing;
            var re = ds.scheduler;
            var dp = ds.dataSource;
            var hasInvert = hasEntry(5);
            var hasFilter = hasEntry(4);
            var d = descriptor;
            final String filterLabel;
            boolean filterOn;
            if (hasFilter) {
                filterLabel = d.getLabel();
                filterOn = true;
            } else {
                filterLabel = null;
                filterOn = false;
            }
            int hasTrim = hasEntry(6)?1:0;
            var dynamics = new DefaultDynamics();
            var label = d.getLabel();
            var trimPath = label + "/preamp/trim";
            if (hasTrim != 0) {
                var ff = rc.feedbackCurve;
                var trimSlot = dp.defaultFloatPref(trimPath, ff);
                re.put(trimSlot);
                dynamics.setTrim(trimSlot);
            }
            if (filterOn) {
                var filter = new ThresholdFlagSetter();
                var dq = ds.dataSource;
                // The filter switch defaults off and the frequency to 0, scoped by the mixer's
                // widthCurve; this filter is the only band handed to setFilters.
                var onSlot = dq.booleanPref(filterLabel + "/preamp/hpon", false);
                filter.setEnabled(onSlot);
                engine.put(onSlot);
                var dt = ds.dataSource;
                var freqPath = filterLabel + "/preamp/hpf";
                var ft = mixer.widthCurve;
                var freqSlot = dt.<Float>scopedFloatPref(freqPath, 0f, ft);
                filter.setFreq(freqSlot);
                engine.put(freqSlot);
                var filters = new Band[1];
                filters[0] = filter;
                dynamics.setFilters(filters);
            }
            if (hasInvert) {
                var invertSlot = dp.booleanPref(label + "/preamp/invert", false);
                re.put(invertSlot);
                dynamics.setInvert(invertSlot);
            }
            return dynamics;
        }
        return null;
    }

    @Override
    public final ViewModelWrapper createDisplay() {
        return new ChainOrderBuilder(output);
    }

    /**
     * Bypass for entry 17 is a boolean preference at descriptor.stateText(), default false, put
     * into engine.
     */
    @Override
    public final Slot<Boolean> createBypass() {
        if (hasEntry(17)) {
            var dataSource = session.dataSource;
            var desc = descriptor;
            var bypassSlot = dataSource.booleanPref(desc.stateText(), false);
            engine.put(bypassSlot);
            return bypassSlot;
        }
        return null;
    }

    /**
     * Bus 3 and bus 6 get fixed names; every other bus uses the inherited name.
     */
    @Override
    public final String describe() {
        var busId = location.id;
        if (busId == 3) {
            // FX returns come as left/right pairs sharing one number
            var current = index;
            // Gives return number index / 2 + 1, with the side taken from parity: index 0 gives 1
            // L, index 1 gives slot 2, reduced to 1, so 1 R, index 2 gives 2 L, and index 3 gives
            // 2 R.
            var slot = current + 1;
            if (slot % 2 == 0) {
                slot = current;
            }
            var number = slot - (slot / 2);
            var side = current % 2;
            final var sideName = side == 0?"L":"R";
            return "FX ".concat(
                    concatIntString(number, sideName)
            );
        }
        if (busId == 6) {
            if (index == 0) return "LR";
            return "Mono";
        }
        return super.describe();
    }
}
