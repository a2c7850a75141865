/*
 * Implements many single-method callbacks in one class, with the type field choosing a product
 * only in get. get builds Sysex messages, a block builder, limiter and gate modules, or by default
 * a dynamics unit wired to the plugin's raw routes. The other methods filter settings and modules,
 * scale values, build the vertex batch, copy meter samples into a module, parse send data from a
 * byte stream, and create labels and preset sliders.
 */
package blob.launcher;

import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import blob.batch.SingleBatch;
import blob.bind.ServiceAppBinder;
import blob.batch.VertexBatch;
import blob.binding4.PropertyFactory;
import blob.preset6.BlockBuilderA;
import blob.console5.ByteArrayCodec;
import blob.param4.Parameter2;
import blob.dynamics10.BaseUnit;
import blob.dynamics10.PeakLimiterModule;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.LimiterCompModule;
import blob.dynamics10.GateExpander2;
import blob.eq5.EqualizerProcessor;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.util2.Supplier;
import blob.param.curve.FloatMapper;
import blob.routing24.Router;
import blob.tree.TreeNode;
import blob.dynamics2.ParamKeys;
import blob.css.Stylesheet;
import blob.binding7.Slot;
import blob.nodetype.NodeType;
import blob.module.ProcessorModule;
import blob.notify.BaseService;
import blob.buffer.ByteStream;
import blob.param.DepthParam;
import blob.param.SustainParam;
import blob.param.ThresholdParam;
import blob.bindings3.FieldFactory;
import blob.recorder2.UsbRecorder;
import blob.observable.FilteredList;
import blob.param.curve.HasLabel;
import blob.module.SettingFilter;
import blob.messages4.SysexMessage;
import blob.eq3.RoutingSection;
import blob.screen.ActivityNavigator;
import blob.equalizer7.EqualizerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.routing13.SourceBuilder;
import blob.modulation.SampleSource;
import blob.modulation.Modulator;
import blob.cq.SendSyncProcessor;
import blob.textlabel.TextLabel;
import blob.theme3.ControlFactory;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;
import org.dranevik.ms.android.MsAndroidLauncher;

public final class ComponentFactory implements
        SettingFilter,
        SendSyncProcessor.SendApplier,
        FloatMapper,
        NodeType.Acceptor,
        Supplier.Mapper,
        HasLabel,
        Router.Factory,
        SourceBuilder.IndexMapper,
        Supplier.Combiner,
        Modulator,
        FilteredList.Filter,
        ServiceAppBinder
{
    /**
     * Read only by get; every other method behaves the same for any type.
     */
    public final int type;

    public ComponentFactory(final int type) {
        this.type = type;
    }

    @Override
    public boolean accept(final String key, final TreeNode data) {
        // Rejects only the key made by joining "preamp" with the TRIM key; every other key passes.
        return !key.equals(ByteArrayCodec.join("preamp", ((ParamKeys.PolarityKeys) null).TRIM));
    }

    @Override
    public float mapValue(final float n) {
        // Linear scale, for example 0.5 becomes 12.0.
        return n * 24.0f;
    }

    @Override
    public void advance(final SampleSource c, final boolean b) {}

    /**
     * Message is s followed by the string form of o, with ex kept as cause; the method never
     * returns normally.
     */
    public static void throwWithMessage(final String s, final Object o, final Throwable ex) {
        throw new RuntimeException(new StringBuilder(s).append(o).toString(), ex);
    }

    @Override
    public boolean accepts(final ProcessorModule m) {
        return !m.supportsSidechain();
    }

    @Override
    public VertexBatch create(final Router gl) {
        // The SingleBatch's mesh is replaced by one sized for 25000 vertices and 150000 indices,
        // with position, packed colour, texture coordinates, four generic values and a second
        // packed colour per vertex.
        final VertexBatch vertexBatch = new SingleBatch(gl, 25000, 50000, 11);
        vertexBatch.mesh = new com.badlogic.gdx.graphics.Mesh(false, 25000, 150000, new com.badlogic.gdx.graphics.VertexAttribute[]{ new com.badlogic.gdx.graphics.VertexAttribute(Usage.Position, 3, "a_position"), new com.badlogic.gdx.graphics.VertexAttribute(Usage.ColorPacked, 4, "a_color"), new com.badlogic.gdx.graphics.VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new com.badlogic.gdx.graphics.VertexAttribute(Usage.Generic, 4, "a_valSegCount"), new com.badlogic.gdx.graphics.VertexAttribute(Usage.ColorPacked, 4, "a_colorOff") });
        return vertexBatch;
    }

    @Override
    public void render(final ProcessorModule module, final SampleSource source) {
        // Four values are consumed per call in fixed order; the fourth is read only to keep the
        // source aligned.
        final float inputValue = source.next();
        final float settingsValue = source.next();
        final float stateValue = source.next();
        source.next();
        module.inputBus.set(inputValue);
        final EqualizerBase dynamics = module.dynamics;
        // Without dynamics only the input bus is updated; otherwise the state value is negated, so
        // 3.0 is stored as -3.0.
        if (dynamics != null) {
            dynamics.settings.set(settingsValue);
            dynamics.state.set(-1.0f * stateValue);
        }
    }

    @Override
    public Object get(final Object o) {
        // Types 7 and 3 give Sysex messages, 13 a limiter, 12 a gate and 8 a block builder from a
        // Byte payload; any other type builds a dynamics unit.
        switch (this.type) {
            case 7: {
                return new SysexMessage((byte) 4, (byte) 36);
            }
            case 13: {
                return new LimiterCompModule((DynamicsPlugin) o, 0);
            }
            case 8: {
                return new BlockBuilderA((Byte) o, 0);
            }
            case 3: {
                return new SysexMessage((byte) 4, (byte) 38);
            }
            case 12: {
                return new GateExpander2((DynamicsPlugin) o);
            }
            default: {
                final DynamicsPlugin plugin = (DynamicsPlugin) o;
                final BaseUnit unit = new BaseUnit(plugin, true, false, true);
                unit.state.mapper = null;
                // Reads raw routes 0 to 6, so the plugin must supply at least seven.
                final FieldFactory thresholdRoute = plugin.rawRoutes[0];
                final ThresholdParam comp = new ThresholdParam();
                unit.gain = new PropertyFactory.FloatValueBinding(thresholdRoute, comp);
                final FieldFactory depthRoute = plugin.rawRoutes[1];
                final DepthParam depth = new DepthParam();
                unit.depth = new PropertyFactory.FloatValueBinding(depthRoute, depth);
                unit.active = plugin.rawRoutes[2].toggle(1, "Fast");
                unit.linked = plugin.rawRoutes[3].toggle(1, "Peak");
                final FieldFactory gainRoute = plugin.rawRoutes[4];
                final SustainParam gainParam = new SustainParam("Gain");
                unit.output = new PropertyFactory.FloatValueBinding(gainRoute, gainParam);
                final FieldFactory reductionRoute = plugin.rawRoutes[5];
                final SustainParam reductionParam = new SustainParam("Peak Reduction");
                unit.amount = new PropertyFactory.FloatValueBinding(reductionRoute, reductionParam);
                // The mode choice uses PeakLimiterModule's labels and starts at 0.
                unit.modeChoice = plugin.rawRoutes[6].createChoice(PeakLimiterModule.modeLabels, "Mode", 0.0f);
                final RoutingSection routing = plugin.routeSection;
                if (routing != null) {
                    // the unit gets its own copy of the plugin's routing
                    final RoutingSection routingSection = new RoutingSection(routing.delegate, routing.sourceRef, routing.routeResolver);
                    routingSection.setSource(routing.source);
                    final Slot slot = routing.outputParam;
                    routingSection.bindTyped(ParamKeys.SourceKeys.TAP, slot);
                    routingSection.outputParam = slot;
                    // The routes list and output slot are the same objects the plugin's section
                    // holds; only the filters are new, an equalizer with no bands.
                    routingSection.routes = routing.routes;
                    final EqualizerSettings equalizer = new EqualizerSettings();
                    equalizer.setBands(new Band[0]);
                    routingSection.setFilters(equalizer);
                    unit.setFilter(routingSection);
                }
                return unit;
            }
        }
    }

    @Override
    public void apply(final ByteStream reader, final ProcessorModule module, final SendSyncProcessor.SendFieldVisitor writer) {
        // Reads ten shorts in order; the fifth, eighth and ninth are read only to advance the
        // stream.
        final int short1 = reader.readShort();
        final int short2 = reader.readShort();
        final int short3 = reader.readShort();
        final int short4 = reader.readShort();
        reader.readShort();
        final int short5 = reader.readShort();
        final int short6 = reader.readShort();
        reader.readShort();
        reader.readShort();
        final int short7 = reader.readShort();
        // Shorts 1 and 2 set pan, 3 and 4 send level, 6 and 7 the send meter, and 10 the automix
        // gain.
        writer.writePan(short1, short2, module);
        writer.writeSendLevel(short3, short4, module);
        writer.writeSendMeter(short5, short6, module);
        writer.writeAutomixGain(short7, module);
    }

    @Override
    public Object combine(final Object o, final Object o2) {
        final ActivityNavigator navigator = (ActivityNavigator) o;
        final Stylesheet.Rule item = (Stylesheet.Rule) o2;
        // Created with placeholder text, which applyLabelText then sets from the stylesheet rule.
        final TextLabel group = new TextLabel(navigator, "Label text");
        ControlFactory.applyLabelText(group, item, 1);
        return group;
    }

    @Override
    public int map(final SourceBuilder.SourceContext sourceContext) {
        // Absolute index is the target offset plus the local index, for example offset 16 and
        // index 2 give 18.
        return sourceContext.module.channelState.target.offset + sourceContext.index;
    }

    /**
     * Leaves the service untouched.
     */
    @Override
    public void bindApp(final BaseService service) {
        int marker = MsAndroidLauncher.DEFAULT_VALUE;
    }

    @Override
    public Parameter2 getLabel()
    {
        // The preset list must hold only Option elements, or toArray throws ArrayStoreException.
        ArrayList options = EqualizerProcessor.listPresets();
        return new SteppedSlider("Model", (Option[]) options.toArray(new Option[options.size()]));
    }

    @Override
    public boolean matches(Object file) {
        // The argument must be a WrappedPlayerFile, or the cast throws ClassCastException.
        return UsbRecorder.isSessionNamed((IPlayerFile.WrappedPlayerFile) file);
    }
}
