/*
 * Supplies this console's set of processors, pages and tabs to the shared ProcessorFactory base,
 * which receives the view model wrapper and settings. Each override returns a fixed,
 * console-specific object. When the comp and gate sources start at 0 they use local factories;
 * otherwise they use the base class's labeled or gated sources. The route list extends the base
 * list with an extra Setup tab. The loader it returns is a ByteArrayCodec, which opens the preset
 * library page for a channel.
 */
package blob.console5;

import blob.binding.EffectModule;
import blob.chart2.AbstractDiagram;
import blob.dynamics2.ParamKeys;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.gainmix.ViewModelWrapper;
import blob.fxpanel3.GridPanel;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.nodetype.NodeType;
import blob.qu.DynamicsPage;
import blob.qu.LinkInfoPage;
import blob.groups.ModeWatcher;
import blob.fxpanel2.PannerEffectFactory;
import blob.mixerui.PresetBrowserPanel;
import blob.presets10.FxPresetManager;
import blob.presets10.UserPresetManager;
import blob.presets7.PresetHost;
import blob.presets7.PresetStore;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.processor.ViewFactory;
import blob.routing13.ConsoleRouting;
import blob.screen.ActivityNavigator;
import blob.descriptor.Descriptor;
import blob.binding7.Slot;
import blob.tabs.TabSpec;
import blob.util2.ListUtils;

import java.util.ArrayList;

public final class ModuleRegistry extends ProcessorFactory {

    public ModuleRegistry(ViewModelWrapper viewFactory, Descriptor settings) {
        super(viewFactory, settings);
    }

    @Override
    public final ArrayList getDefaultProcessors() {
        // The list order is kept as given. The Ducker entry is a SwitchableEffect with variant 0,
        // so its view is a PanelHolder, and the compressor entry is the only one built from the
        // settings.
        return ListUtils.newArrayList(new NodeType[]{
                NodeType.createOverview(),
                NodeType.createConfig(),
                NodeType.createAssignment(),
                new SwitchableEffect(212, 8, "Ducker", ParamKeys.CompressorKeys.THRESHOLD.name, 0),
                NodeType.createGate(),
                NodeType.createPeq(),
                NodeType.createEq(),
                NodeType.createComp(settings),
                NodeType.createSends(),
                NodeType.createMain()
        });
    }

    @Override
    public final EffectBase createDecoder(ActivityNavigator activity) {
        return new DynamicsPage(activity);
    }

    @Override
    public final EffectBase createMeterProcessor(ActivityNavigator activity) {
        return new LinkInfoPage(activity);
    }

    /**
     * Returns three tabs with ids 75, 73 and 61. Id 75 is also the component that SetupPage's
     * Mixer Setup entry navigates to.
     */
    @Override
    public final TabSpec[] getMeterSpecs() {
        TabSpec consoleSpec = new TabSpec(75, "General", "consoleSetup");
        consoleSpec.icon = "gear";

        TabSpec ioSpec = new TabSpec(73, "Talkback", "tb");
        ioSpec.icon = "wing_ch_0109";

        TabSpec setupSpec = new TabSpec(61, "Sig Gen", "osc");
        setupSpec.icon = "sig_gen";

        return new TabSpec[]{consoleSpec, ioSpec, setupSpec};
    }

    /**
     * A nonzero start delegates to the base class's labeled source under the name "comp", and only
     * start 0 yields a CompProcessorFactory.
     */
    @Override
    public final ListenableModel createCompSource(final Holder<String> setId, int start) {
        if (start != 0) {
            return this.createLabeledSource(start, "comp", setId);
        }
        return new CompProcessorFactory(setId);
    }

    @Override
    public final ViewFactory createScaler() {
        return new ControlHelpers();
    }

    @Override
    public final GridPanel createSink(ActivityNavigator navigator) {
        return new PannerEffectFactory(navigator);
    }

    @Override
    public final AbstractDiagram createBypassProcessor(ActivityNavigator nav, boolean resetCurrentLayer, int index) {
        return new ModeWatcher(nav, resetCurrentLayer);
    }

    /**
     * Same split as the comp source: a nonzero start gives the base class's gated source named
     * "gate", and 0 gives a GateProcessorFactory.
     */
    @Override
    public final ListenableModel createGateSource(final Holder<String> setId, int start) {
        if (start != 0) {
            return this.createGatedSource(start, "gate", setId);
        }
        return new GateProcessorFactory(setId);
    }

    @Override
    public final FileLibrary createAnalyzer(final ActivityNavigator aModuleLoader) {
        return new SetupPage(aModuleLoader);
    }

    @Override
    public final Loader createLoader() {
        return new ByteArrayCodec();
    }

    /**
     * Keeps whatever the base class builds and appends a Setup tab with id 211 last.
     */
    @Override
    public final ArrayList buildRouteList(ConsoleRouting route, MixerBase channel, Slot stage) {
        ArrayList models = super.buildRouteList(route, channel, stage);
        models.add(new TabSpec(211, "Setup"));
        return models;
    }

    /**
     * Opens a preset browser for the processor, using the channel's fx and user preset managers
     * from its data store. The panel is shown before the method returns, and the result is true in
     * every case.
     */
    @Override
    public final boolean isSupported(ActivityNavigator animationHelper, EffectModule proc, final MixerBase<?> channel) {
        PresetHost presetMgr = channel.dataStore.get(FxPresetManager.class);
        PresetStore userPresetMgr = channel.dataStore.get(UserPresetManager.class);
        PresetBrowserPanel panel = new PresetBrowserPanel(animationHelper, proc.size, presetMgr, userPresetMgr);
        panel.show();
        return true;
    }
}
