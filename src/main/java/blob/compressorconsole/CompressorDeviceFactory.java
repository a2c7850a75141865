/*
 * Console-specific factory built on DirectOutMixerConsole. Each override builds and returns a new
 * component, such as the address book, state registry, message reader, strip factory, preset
 * store, effects rack or send list, and nothing is cached between calls. Several components take
 * this factory and the inherited controller field as their context. createStripFactory and
 * createMonitorRouting also configure their object after constructing it.
 */
package blob.compressorconsole;

import blob.layout.ConsoleLayout;
import blob.processing.mixer.MixerBusSet;
import blob.choices.Choices;
import blob.ju.MixerConnection;
import blob.console3.AddressBook;
import blob.console3.MixerStateParser;
import blob.console3.PresetReader;
import blob.mixers2.DirectOutMixerConsole;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.sessions.SessionModule;
import blob.net.Binding;
import blob.binding.EffectRack;
import blob.modelvariant.FrameBuffer;
import blob.modelvariant.FrameReader;
import blob.modelvariant.NumberLabels;
import blob.menu2.MenuItemList;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.presets7.PresetManager;
import blob.presets7.PresetSlots;
import blob.presets12.MixerCueScreen;
import blob.presets12.PresetStore;
import blob.registry.BaseRegistry;
import blob.routingtemplate.RoutingTemplate;
import blob.suppliers.RuleSetConfigurer;
import blob.buffer.ByteStream;
import blob.mixerlist.MixerListModel;
import blob.strips4.StripProvider;

import java.util.HashMap;

public final class CompressorDeviceFactory extends DirectOutMixerConsole {
    public CompressorDeviceFactory(Binding binding) {
        super(binding);
    }

    @Override
    public AddressBook createSession(BaseRegistry people) {
        return new NumberLabels(people);
    }

    @Override
    public MixerStateParser createMainModel() {
        // createMainModel and createProcessor each build their own FrameBuffer; the two
        // instances are not shared.
        return new FrameBuffer(this);
    }

    @Override
    public BaseRegistry createState() {
        return new RuleSetConfigurer();
    }

    @Override
    public StripProvider createStripFactory(MixerConnection connection) {
        MixerListModel factory = new MixerListModel(this, connection);
        // Requires model to already be a non-null ConsoleLayout; otherwise the cast or
        // RoutingTemplate's field reads throw.
        RoutingTemplate owner = new RoutingTemplate((ConsoleLayout) model);
        // The route table built from the layout reaches the strip factory only through its public
        // template field, which is set here after construction.
        factory.template = owner;
        return factory;
    }

    @Override
    public PresetManager createSectionNode(PresetSlots snapshots) {
        PresetStore manager = new PresetStore(this, controller, snapshots, 0);
        // The store is built with this factory, the controller, the given slots and a literal 0,
        // then attached to the same console and controller before it is returned.
        manager.attachToConsole(this, controller);
        return manager;
    }

    @Override
    public ParamCurveSet createMonitorRouting() {
        ParamCurveSet curveSet = new SessionModule(this);
        // The three options from Choices.option, with second arguments 0, 1 and 2, feed the slider
        // stored under "pLc". Its label "Mode" matches the second slider's, so only the map keys
        // tell the two apart.
        Option[] types = new Option[]{Choices.option(24, 0), Choices.option(25, 1), Choices.option(26, 2)};
        SteppedSlider modeSlider = new SteppedSlider("Mode", types);
        HashMap map = curveSet.curveMap;
        map.put("pLc", modeSlider);

        // Each Option pairs a label with two integers. The second integers cover 0 through 10 once
        // each but not in list order; "Comp Stortion" is third in the list yet carries 10.
        Option[] modes = new Option[]{new Option("Manual Peak", 0, 0), new Option("Manual RMS", 1, 1), new Option("Comp Stortion", 21, 10), new Option("Opto", 6, 2), new Option("16T", 4, 3), new Option("16 VU", 5, 4), new Option("Ducker", 7, 5), new Option("Peak Limiter", 8, 6), new Option("Mighty", 9, 7), new Option("Opt Tronik", 10, 8), new Option("Bus", 11, 9)};
        map.put("cm", new SteppedSlider("Mode", modes));
        return curveSet;
    }

    @Override
    public PresetReader createMessageHandler(ByteStream stream) {
        return new FrameReader(stream, this);
    }

    @Override
    public EffectRack<?> createEffects() {
        return new MixerBusSet(this, controller);
    }

    @Override
    public ControlSink createProcessor() {
        return new FrameBuffer(this);
    }

    @Override
    public MenuItemList createSends() {
        MixerCueScreen screen = new MixerCueScreen(this, controller, 300);
        // Only the cue route is returned; the MixerCueScreen built to produce it is not kept.
        return screen.createCueRoute();
    }

}
