/*
 * Builds one mixer channel strip by supplying each processing section the strip framework asks
 * for. Most factory methods check a numbered option with hasEntry(n) and return null, an empty
 * array or a placeholder when it is absent. The methods that do build a section create preferences
 * through session.dataSource, keyed by the descriptor's label or descriptor text. createSettings
 * registers its preferences with session.scheduler under the current mode; most other preferences
 * are put into engine. createSettings and createPreampSource share the return-on flag through
 * Return.retOnKey on the output module's settings state.
 */
package blob.inputs2;

import blob.headamp.ActionDispatcher;
import blob.automix3.AutomixStrip;
import blob.config.ConfigBinder;
import blob.config.ConfigStore;
import blob.channel11.ControlRouter;
import blob.channel11.EqDefaults;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerBase;
import blob.channel11.EqSection;
import blob.channel11.IndexedParameter;
import blob.channel11.EqControl;
import blob.channel11.Return;
import blob.channel11.SendBus;
import blob.strips5.ChannelBase;
import blob.strips5.RoutingTarget;
import blob.util2.Supplier;
import blob.util.ArrayUtil;
import blob.extdynamics.DynamicsChannelFactory;
import blob.extdynamics.SideChainDynamicsHandler;
import blob.binding4.BooleanIntProperty;
import blob.console4.MixerBase;
import blob.equalizer3.Band;
import blob.level.LevelControl;
import blob.channel11.Strip;
import blob.stereo.CuePanel;
import blob.strings.StringDecoder;
import blob.discovery.DeviceInfo;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.strip4.FaderSection;
import blob.items.ThemeSupport;
import blob.mixer20.Bus;
import blob.handlers.ParamFactory;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.pref.ScopedNumericValue;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.equalizer7.IndexedEqualizer;
import blob.channel11.GraphicEq;
import blob.equalizer7.EqualizerModel;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.routing13.LevelSource;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.format.SerialHelper;
import blob.binding2.BindableSetting;
import blob.surface.ControlSetter;
import blob.scales.SignalSourceList;
import blob.strips4.StripBuilder;
import blob.channelmodules.ColorSwitchModule;
import blob.text.Strings;
import blob.mixer15.TrackBuilder;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Strip for any bus kind; location.type and index pick per-channel variants, and index also sets
 * default sources and stereo pairing.
 */
public final class MixNode extends ChannelBase<MixerBase, DeviceInfo> {
    public MixNode() {
        super(null, null, null, null);
        throw null;
    }

    /**
     * Passes the builder, bus, shared route template and adapter straight to ChannelBase, which
     * keeps them for the create methods.
     */
    public MixNode(StripBuilder<MixerBase> builder, Bus bus, Dispatcher routes, Supplier.Mapper adapter) {
        super(builder, bus, routes, adapter);
    }

    @Override
    public final ProcessorModule createOutput() {
        // Location type 8 gets an ExtendedModule (argument 0) and every other type a
        // RoutingTarget, both on the connection's event bus.
        if(location.type == 8) return new ProcessorModule.ExtendedModule(session.connection.eventBus, 0);
        else return new RoutingTarget(session.connection.eventBus);
    }

    @Override
    public final ChannelSection createSettings() {
        // The describe() text becomes the fallback name shown when the stored name preference has
        // nothing to offer.
        final String path = describe();
        MixerBase aMixerBase = session;
        Registry registry = session.scheduler;
        PrefFactory prefFactory = session.dataSource;
        ControlRouter controlRouter = new ControlRouter();
        String prefstring = descriptor.getLabel();
        // The config node is rooted at label + "/config" but is handed to engine only when mode is
        // 1.
        ConfigStore configNode = new ConfigStore(Strings.concat(prefstring, "/config"), controlRouter);
        controlRouter.nameParam = prefFactory.stringPref(Strings.concat(prefstring, "/config/name"), "", ColorSwitchModule.modules);
        // registry.route(mode, …) registers the preference for the current mode; the color,
        // input-source and return-source preferences below are registered the same way.
        registry.route(mode, controlRouter.nameParam);
        // channelIndex starts at 0 and is shared by the binder, the icon node and the indexed
        // name, so all three follow the same index.
        controlRouter.channelIndex = ValueHolder.createNumeric(0, session.routing.meterCurve);
        controlRouter.binder = new ConfigBinder(controlRouter.channelIndex);

        TreeNode valuenode = controlRouter.bindTyped(ParamKeys.ChannelKeys.ICON, controlRouter.channelIndex);
        valuenode.name = "Icon";
        valuenode.category = 13;

        // The name is the stored name parameter indexed by channelIndex, defaulting to the
        // describe() path; the false flag is passed through unchanged.
        DefaultingValue<String> default1 = new DefaultingValue<>(new IndexedParameter(controlRouter.nameParam, controlRouter.channelIndex), path, false);
        controlRouter.setName(default1);

        Slot<Integer> intpref = prefFactory.intPref(prefstring + "/config/color", 7, new ActionDispatcher(21, session.routing));
        registry.route(mode, intpref);
        controlRouter.setColor(intpref);
        if(mode == 1)
            engine.put(configNode);
        // Sources start empty and grow by concatenation, so the list holds one or two entries.
        // With options 2 and 3 it is ["" from insrc, "Ret" from rtnsrc]; without option 2 the
        // first entry has a null binding.
        SinkSection[] sections = new SinkSection[0];
        if(hasEntry(2)) {
            // The input source defaults to index + 1 using provider kind 0, while the return
            // source below defaults to index using kind 1. For index 4 that gives insrc 5 and
            // rtnsrc 4.
            Slot<Integer> intpref1 = prefFactory.intPref(Strings.concat(prefstring, "/config/insrc"), index + 1, new SignalSourceList.SignalSourceProvider(0, session, output));
            registry.route(mode, intpref1);
            Binding[] binding = {new ValueSourceFactory(intpref1, null, "")};
            sections = ArrayUtil.concat(sections, new SinkSection[]{new SinkSection("", binding)});
        } else {
            Binding[] binding1 = {new ValueSourceFactory(null, null, "")};
            sections = ArrayUtil.concat(sections, new SinkSection[]{new SinkSection("", binding1)});
        }
        if(hasEntry(3)) {
            // This is the same key under which createPreampSource binds retOn when option 3 is
            // set.
            Slot descnum1 = output.settingsState.getTyped(Return.retOnKey);
            // With option 3 the source select follows the return-on parameter of the module:
            // 1 (the "Ret" section) while it is on, else 0.
            controlRouter.setSourceSelect(new BooleanIntProperty(descnum1, 1, 0, null));
            Slot<Integer> intpref2 = prefFactory.intPref(ParamFactory.concat(new StringBuilder(), prefstring, "/config/rtnsrc"), index, new SignalSourceList.SignalSourceProvider(1, aMixerBase, output));
            registry.route(mode, intpref2);
            Binding[] binding2 = {new ValueSourceFactory(intpref2, null, "")};
            sections = ArrayUtil.concat(sections, new SinkSection[]{new SinkSection("Ret", binding2)});
        }
        controlRouter.setSources(sections);

        return controlRouter;
    }

    @Override
    public final DelaySection createDelay() {
        // This strip never has a delay section.
        return null;
    }

    @Override
    public final Compressor createDynamics() {
        // Dynamics exist only with option 10, and option 11 additionally switches the factory to
        // side-chain mode before build().
        if(hasEntry(10)) {
            DynamicsChannelFactory factory = new DynamicsChannelFactory(this);
            if(hasEntry(11)) factory.sideChain = true;
            return factory.build();
        }
        else return null;
    }

    @Override
    public final void onBuilt(ProcessorModule output) {
        // Option 0 adds an automix strip, named "Automix" with category 23, under the AMM key of
        // the output root.
        if(hasEntry(0)) {
            AutomixStrip automixstrip = new AutomixStrip(output, engine, session);
            TreeNode valuenode1 = automixstrip.createNode();
            valuenode1.name = "Automix";
            valuenode1.category = 23;
            output.root.addNamed(automixstrip, ParamKeys.AmmKeys.AMM);
        }
    }

    @Override
    public final EqualizerBase createPostFader() {
        // The side-chain dynamics handler fills the post-fader slot only with option 9.
        if(hasEntry(9)) return new SideChainDynamicsHandler(this);
        else return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override
    public final MuteGroups createGroups() {
        // Option 15 enables mute groups, built through a FaderSection for this strip.
        if(hasEntry(15)) return new FaderSection(this).buildMuteGroups();
        else return null;
    }

    @Override
    public final RoutingState createStats() {
        // Keeps the base statistics and only overrides the label with the descriptor label.
        RoutingState info = super.createStats();
        info.label = descriptor.getLabel();
        return info;
    }

    @Override
    public final InsertEffect[] createRouting() {
        // Option 16 yields exactly one SendBus insert with an on flag (label + "/insert/on") and a
        // selection resource (label + "/insert/sel"), both put into engine. Without it the result
        // is an empty array, never null.
        if(hasEntry(16)) {
            InsertEffect insert = new SendBus(output, session);
            String label = descriptor.getLabel();
            Slot<Boolean> boolpref = session.dataSource.booleanPref(label + "/insert/on", false);
            insert.setEnabled(boolpref);
            engine.put(boolpref);
            Slot resource = session.dataSource.resourcePref(0, label + "/insert/sel");
            insert.attachNode(new LevelSource(resource, null, ""));
            engine.put(resource);
            return new InsertEffect[]{insert};
        } else return new InsertEffect[0];
    }

    @Override
    public final BindableSetting createMeter() {
        if(hasEntry(1)) {
            // Channels are linked in pairs: the even-indexed channel builds the CuePanel and its
            // link flag, and the odd one reuses previousOutput.link from the channel before it.
            // Indexes 0 and 1 share pair 1; index 4 opens pair 3 via index / 2 + 1.
            if(index % 2 == 0) {
                CuePanel cuePanel = new CuePanel(this);
                // Type 4 locations store the link flag under "/config/buslink/", all others under
                // "/config/chlink/".
                String basepath = location.type == 4? "/config/buslink/": "/config/chlink/";
                String pagerange = SerialHelper.pageRange(index / 2 + 1, 0, 2);
                Slot<Boolean> boolpref = session.dataSource.booleanPref(basepath.concat(pagerange), false);
                engine.put(boolpref);
                cuePanel.setEnabled(boolpref);
                // ControlSetter with 8 pushes later changes of the link flag into the panel.
                boolpref.addListener(new ControlSetter(8, cuePanel));
                return cuePanel;
            } else return previousOutput.link;
        } else return null;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        // Type 8 uses an empty key and every other type "/mix"; options 8 and 7 then set fixed
        // layout and send routing.
        String key = location.type == 8?
                "": "/mix";
        TrackBuilder busConfig = new Strip(this, key);
        if(hasEntry(8)) busConfig.fixedLayout = true;
        if(hasEntry(7)) busConfig.routeSends = true;
        return busConfig;
    }

    @Override
    public final Equalizer createPan() {
        return null;
    }

    @Override
    public final IndexedEqualizer createRawEq() {
        if(hasEntry(12)) {
            // Takes the first route of this location whose group is 12; its channel value is
            // passed to the EqSection.
            ArrayList<Route> list = tree.getRouteList(location);
            Route route = null;
            for(Route route1: list)
                if(route1.group == 12) {
                    route = route1;
                    break;
                }
            int i = route.channel;
            Registry scheduler = session.scheduler;
            boolean highres = hasEntry(13);
            EqControl equalizer = new EqControl(output);
            equalizer.eqSection = new EqSection(this, i, equalizer);
            // The EQ section is installed on the output before the mode parameter is wired, in
            // both branches.
            output.setEq1(equalizer.eqSection);
            // With option 13 the mode is a stored preference (label + "/eq/mode", default 0)
            // registered with the scheduler, a graphic EQ is attached, and the equalizer listens
            // for mode changes. Without it the mode is a fixed scoped value built from
            // EqDefaults(0), with no graphic EQ.
            if(highres) {
                String label = descriptor.getLabel();
                Slot<Integer> intpref = session.dataSource.intPref(label + "/eq/mode", 0, equalizer);
                ThemeSupport.configureRoute(equalizer, intpref);
                equalizer.modeParam = intpref;
                scheduler.put(intpref);
                equalizer.graphicEq = new GraphicEq(this, equalizer);
                intpref.addListener(equalizer);
                return equalizer;
            } else {
                ScopedNumericValue intdecl = new ScopedNumericValue<>(null, null, 0, null, new EqDefaults(0));
                ThemeSupport.configureRoute(equalizer, intdecl);
                equalizer.modeParam = intdecl;
                return equalizer;
            }

        } else return null;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        // Option 4 creates the Return section. Option 6 adds an invert switch, option 5 a single
        // filter band with an enable flag and a gain on the mixer gain curve, and option 3 a trim
        // on the level curve plus the return-on flag.
        if(hasEntry(4)) {
            Return returnSection = new Return();
            if(hasEntry(6)) {
                Slot<Boolean> switchpref = session.dataSource.booleanPref(
                        descriptor.noteText(), false);
                engine.put(switchpref);
                returnSection.setInvert(switchpref);
            }
            if(hasEntry(5)) {
                Return.ReturnProcessor chan = new Return.ReturnProcessor();
                Slot<Boolean> boolpref = session.dataSource.booleanPref(descriptor.sectionTitle(), false);
                chan.setEnabled(boolpref);
                engine.put(boolpref);
                Slot<Float> floatpref = session.dataSource.floatPref(descriptor.footerText(), 0.0F, mixer.gainCurve);
                chan.setGain(floatpref);
                engine.put(floatpref);
                returnSection.setFilters(new Band[]{
                        chan});
            }
            if(hasEntry(3)) {
                returnSection.retTrim = session.dataSource.floatPref(
                        descriptor.headerText(), 0.0F, mixer.levelCurve);
                returnSection.bindTyped(Return.retTrimKey, returnSection.retTrim);
                engine.put(returnSection.retTrim);
                returnSection.retOn = session.dataSource.booleanPref(
                        descriptor.getLabel() + StringDecoder.decode(-34026943817936L), false);
                // Binding retOn under retOnKey.name with category 14 is what lets createSettings
                // pick up the return-on flag for its source select.
                returnSection.bindValue(Return.retOnKey.name, returnSection.retOn).category = 14;
                engine.put(returnSection.retOn);
            }
            return returnSection;
        } else return null;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        // Option 17 gives a bypass flag keyed by descriptor.stateText() and put into engine;
        // otherwise there is no bypass.
        if(hasEntry(17)) {
            Slot<Boolean> boolpref = session.dataSource.booleanPref(descriptor.stateText(), false);
            engine.put(boolpref);
            return boolpref;
        }
        return null;
    }
}
