/*
 * Assembles a DynamicsPlugin for one channel strip and wires up its switchable dynamics module.
 * build creates the plugin, then attaches a sidechain section, an on switch and two level
 * parameters, and adds a hidden one-band crossover when the strip has entry 23. It then registers
 * eighteen raw fields that the modules read by index. A DelayedResult joins the module-selection
 * choice, those fields and the session's event bus, and calls back into Adapter to install, reset
 * or look up the chosen module. build ends by attaching module 0 to the strip output.
 */
package blob.dynamics10;

import blob.equalizer3.ParametricBand;
import blob.channel12.ChannelStrip;
import blob.param4.Parameter2;
import blob.eq3.RoutingSection;
import blob.eq3.SidechainSection;
import blob.diagnostics.OverflowingExecutor;
import blob.bindings3.DelayedResult;
import blob.bindings3.FieldFactory;
import blob.bindings3.IndexedChoice;
import blob.sections.FilterShapeSection;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.wing3.WingNames;
import blob.model.ContainerNode;
import blob.equalizer7.EqualizerBase;
import blob.param.curve.ParamCurveSet;
import blob.strings.StringDecoder;
import blob.module.ProcessorModule;
import blob.param.ParamTable;
import blob.dispatch2.Registry;
import blob.session12.MixerSessionBase;
import blob.items.ThemeSupport;
import blob.tree.TreeNode;
import blob.binding7.Slot;

public final class DynamicsModuleFactory extends FactoryChannel<DynamicsPlugin, ChannelStrip> {
    /**
     * Source of the sidechain section that becomes the plugin's key input.
     */
    public final SidechainSection factory2;
    /**
     * Turns the module-selection string parameter into an indexed choice.
     */
    public final PresetTable layout;

    public DynamicsModuleFactory(ChannelStrip factory, SidechainSection factory2, PresetTable layout) {
        super(factory);
        this.factory2 = factory2;
        this.layout = layout;
    }

    public final DynamicsPlugin build() {
        // If the strip curves are not a ParamTable, the cast on the next line throws ClassCastException.
        ChannelStrip strip = this.factory;
        PresetTable layout = this.layout;
        DynamicsPlugin dynamicsPlugin = new DynamicsPlugin(strip.output, (ParamTable) strip.mixer, layout);
        RoutingSection routeSection = this.factory2.createSidechainSection();
        // The section is renamed "key" before it is added as a child, and the plugin keeps a
        // reference to it.
        routeSection.getInfo().name = "key";
        dynamicsPlugin.addChild(routeSection, false);
        dynamicsPlugin.routeSection = routeSection;
        // The on switch defaults to false. It is bound under the ON key and also stored on the
        // plugin.
        Slot<Boolean> slotA = boolParam(strip.names.dynamicsOn(), false);
        dynamicsPlugin.bindTyped(ParamKeys.ON, slotA);
        dynamicsPlugin.onParam = slotA;
        String primaryKey = strip.names.prefix().concat(StringDecoder.decode(-32695503956176L));
        ParamCurveSet curves = this.curves;
        dynamicsPlugin.primaryParam = floatParam(primaryKey, curves.thresholdCurve);
        dynamicsPlugin.secondaryParam = floatParam(strip.names.getSecondaryKey(), curves.ratioCurve);
        if (strip.hasEntry(23)) {
            // crossover section with a single band
            FilterShapeSection filter3 = new FilterShapeSection(this.factory, 1);
            ParametricBand xoverBand = new ParametricBand(0, filter3);
            WingNames f = this.factory.names;
            xoverBand.setFreq(floatParam(f.prefix().concat(StringDecoder.decode(-32789993236688L)), curves.outputCurve));
            xoverBand.setGain(floatParam(f.prefix().concat(StringDecoder.decode(-32811468073168L)), curves.getCurve("xog")));
            xoverBand.setQ(floatParam(f.prefix().concat(StringDecoder.decode(-32884482517200L)), curves.mixCurve));
            Slot<String> typeParam = stringParam(f.prefix().concat(StringDecoder.decode(-32850122778832L)), "OFF");
            // Type labels are indexed by position, so OFF is 0 and PEAK is 5.
            String[] types = {"OFF", "LO", "HI", "S6", "S12", "PEAK"};
            Parameter2 typeCurve = curves.getCurve("xof");
            xoverBand.setType(new IndexedChoice(typeParam, types, typeCurve));
            filter3.setBands(new ParametricBand[]{xoverBand});
            TreeNode info = filter3.getInfo();
            info.key = "xover";
            info.setHidden();
            // The crossover stays hidden in the tree but is kept as the plugin's meter source.
            dynamicsPlugin.meterSource = filter3;
        }
        // The module selection starts at "COMP".
        IndexedChoice moduleSelection = layout.buildModel(stringParam(strip.names.prefix().concat(StringDecoder.decode(-32716978792656L)), "COMP"));
        FieldFactory[] fields = new FieldFactory[18];
        for (int i = 0; i < 18; i++) {
            // Keys are numbered from 1, so fields[0] gets suffix 1 and fields[17] gets suffix 18.
            // Each field starts at 0.0 and is registered as it is created.
            String key = strip.names.prefix() + StringDecoder.decode(-32738453629136L) + (i + 1);
            Registry registry = this.registry;
            FieldFactory fieldFactory = new FieldFactory(registry, key, 0.0f);
            registry.register(fieldFactory);
            fields[i] = fieldFactory;
        }
        // The module constructors in this package index rawRoutes directly, so the fields must be
        // set before any module is created.
        dynamicsPlugin.setRawRoutes(fields);
        boolean local = strip.session.isDefaultEngine();
        OverflowingExecutor executor = strip.session.connection.eventBus;
        Adapter adapter = new Adapter(dynamicsPlugin);
        // The local flag comes from whether the session uses the default engine. It is passed on
        // with the event bus executor and the adapter that receives the callbacks.
        DelayedResult modulator = new DelayedResult<>(moduleSelection, fields, local, executor, adapter);
        ThemeSupport.configureRoute(dynamicsPlugin, modulator);
        dynamicsPlugin.modulator = modulator;
        // Module 0 is attached first, and then the output's bindings listeners are notified (origin null).
        strip.output.setDynamics(dynamicsPlugin.findModelByIndex(0));
        strip.output.bindings.notifyChanged(null);
        return dynamicsPlugin;
    }

    /**
     * Callback target for the DelayedResult; each method forwards to the plugin it was built with.
     */
    public static final class Adapter implements DelayedResult.ResultSource {
        public final DynamicsPlugin plugin;

        public Adapter(DynamicsPlugin plugin) {
            this.plugin = plugin;
        }

        @Override
        public final void onResult(ContainerNode keyed) {
            // Any result passed here must be an EqualizerBase, or the cast throws.
            plugin.module.setDynamics((EqualizerBase) keyed);
        }

        @Override
        public final void onSelect(ContainerNode keyed) {
            ((EqualizerBase) keyed).applyAll(null);
        }

        @Override
        public final ContainerNode itemAt(int index) {
            return plugin.findModelByIndex(index);
        }
    }
}
