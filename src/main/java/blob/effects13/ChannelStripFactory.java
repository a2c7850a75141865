/*
 * Supplies the views, models and helpers the ProcessorFactory base asks for: diagrams, a decoder
 * page, a sink, a loader, an analyzer page and a fixed set of tab specs. The two model builders,
 * createCompSource and createGateSource, pick a ListenableModel from the holder's code and the
 * index n. When no code matches, they fall back to holder-bound models or to the base class's
 * labelled and gated sources. isSupported reads two preset stores from the mixer's data store and
 * opens a preset browser over them.
 */
package blob.effects13;

import blob.binding.EffectModule;
import blob.cache3.CacheProvider;
import blob.chart2.AbstractDiagram;
import blob.chart2.PairSliderPanel;
import blob.chart2.SliderPanel;
import blob.common2.CommonUtil;
import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.gain2.GainControl;
import blob.gainmix.ViewModelWrapper;
import blob.abcd.AbcdRoutingPage;
import blob.d5.Holder;
import blob.mixerui.PresetBrowserPanel;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.fxeditors.ExpanderPanel;
import blob.fxpanel3.GridPanel;
import blob.presets9.FollowPreset;
import blob.presets7.FxPresetManager;
import blob.presets7.PresetManager;
import blob.presets7.PresetStore;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.groups.ModeWatcher;

public class ChannelStripFactory extends ProcessorFactory {
    public ChannelStripFactory(ViewModelWrapper isolatedViewModel) {
        // With no descriptor given, a new FollowPreset is passed to the base constructor in its
        // place.
        super(isolatedViewModel, new FollowPreset());
    }

    public ChannelStripFactory(final ViewModelWrapper isolatedViewModel, final Descriptor descriptor) {
        super(isolatedViewModel, descriptor);
    }

    @Override
    public EffectBase createDecoder(final ActivityNavigator activityNavigator) {
        return new AbcdRoutingPage(activityNavigator);
    }

    @Override
    public TabSpec[] getMeterSpecs() {
        // Three tabs are returned in this fixed order; each takes a number, a title and a key, and
        // its icon name is set after construction.
        final TabSpec tabSpec = new TabSpec(75, "General", "consoleSetup");
        tabSpec.icon = "gear";
        final TabSpec tabSpec2 = new TabSpec(101, "Mixer Config", "mixCfg");
        tabSpec2.icon = "stereo";
        final TabSpec tabSpec3 = new TabSpec(61, "Sig Gen", "osc");
        tabSpec3.icon = "sig_gen";
        return new TabSpec[] { tabSpec, tabSpec2, tabSpec3 };
    }

    @Override
    public AbstractDiagram createProcessor(final ActivityNavigator activityNavigator, final boolean b, final int n) {
        return new GainControl(activityNavigator, b);
    }

    @Override
    public ListenableModel createCompSource(final Holder<String> holder, final int n) {
        // Codes 4, 5, 6, 8, 9, 10, 11 and 21 map to fixed named models whatever n is. Code 7 and
        // all unmatched codes depend on n. For example, code 7 with n 0 gives a DuckerParamEffect,
        // and code 7 with n 2 goes to createLabeledSource with the label ducker.
        final int code = holder.code;
        if (code == 6) {
            return new OptoCompressorEffect("ah_fx_opto_sm");
        }
        if (code == 4) {
            return new Compressor16tEffect("ah_fx_16t_sm");
        }
        if (code == 5) {
            return new Compressor16vuEffect("ah_fx_16vu_sm");
        }
        if (code == 8) {
            return new Limiter76Effect("ah_fx_76limit_sm");
        }
        if (code == 7) {
            if (n == 0) {
                return new DuckerParamEffect(holder);
            }
            return this.createLabeledSource(n, "ducker", holder);
        }
        else if (code == 9) {
            return new MightyCompressorEffect("ah_fx_mighty_sm");
        }
        if (code == 10) {
            return new OptotronikEffect("ah_fx_optotronik_sm");
        }
        if (code == 11) {
            return new BusCompressorEffect("ah_fx_bus_sm");
        }
        if (code == 21) {
            return new CompStortionEffect("ah_fx_ah_comp_stortion_sm");
        }
        // Any code not matched above, such as 3, lands here: n 0 yields a CompressorEffect bound
        // to the holder, and any other n a labelled source named comp.
        if (n == 0) {
            return new CompressorEffect(holder);
        }
        return this.createLabeledSource(n, "comp", holder);
    }

    @Override
    public ViewFactory createScaler() {
        return new DefaultEffectFactory();
    }

    @Override
    public GridPanel createSink(final ActivityNavigator activityNavigator) {
        return new CacheProvider(activityNavigator, 1);
    }

    @Override
    public final AbstractDiagram createBypassProcessor(final ActivityNavigator activityNavigator, final boolean b, final int n) {
        // Here n alone picks the diagram: 7 a PairSliderPanel in range mode, 19 an inverted
        // SliderPanel, 13 an expander curve, anything else a ModeWatcher.
        if (n == 7) {
            final PairSliderPanel pairSlider = new PairSliderPanel(activityNavigator, b);
            pairSlider.rangeMode = true;
            return pairSlider;
        }
        if (n == 19) {
            final SliderPanel sliderPanel = new SliderPanel(activityNavigator, b);
            sliderPanel.inverted = true;
            return sliderPanel;
        }
        if (n == 13) {
            return new ExpanderPanel.ExpanderCurve(activityNavigator, b);
        }
        return new ModeWatcher(activityNavigator, b);
    }

    @Override
    public ListenableModel createGateSource(final Holder<String> holder, final int n) {
        // Code 14 returns the expander model before n is looked at; for any other code a non-zero
        // n hands off to createGatedSource.
        final int code = holder.code;
        if (code == 14) {
            return new ExpanderEffect("expander");
        }
        if (n != 0) {
            return this.createGatedSource(n, "gate", holder);
        }
        // With n 0, codes 7 and 19 both get a DuckerEffect, code 13 an ExpanderParamEffect and
        // every other code a GateEffect; for example code 19 with n 0 gives a DuckerEffect.
        if (code != 7 && code != 19) {
            if (code == 13) {
                return new ExpanderParamEffect(holder);
            }
            return new GateEffect(holder);
        }
        else {
            return new DuckerEffect(holder);
        }
    }

    @Override
    public FileLibrary createAnalyzer(final ActivityNavigator activityNavigator) {
        return new MixerSetupPage(activityNavigator);
    }

    @Override
    public Loader createLoader() {
        return new CommonUtil();
    }

    @Override
    public boolean isSupported(final ActivityNavigator activityNavigator, final EffectModule effectModule, final MixerBase<?> mixerBase) {
        // Both stores are looked up in the mixer's data store by class; the second lookup is keyed
        // by PresetManager but held as a PresetStore.
        final FxPresetManager fxPresetManager = mixerBase.dataStore.get(FxPresetManager.class);
        final PresetStore presetStore = mixerBase.dataStore.get(PresetManager.class);
        new PresetBrowserPanel(activityNavigator, effectModule.size, fxPresetManager, presetStore).show();
        // Returns true once the browser's show call has returned.
        return true;
    }
}
