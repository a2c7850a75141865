/*
 * Picks which widgets and view models this device uses by overriding the ProcessorFactory hooks.
 * It fixes two meter tabs, slots a limiter into the default processor list, and routes equalizer,
 * gate and compressor requests by the holder's code and a band or sub-type number to the provider
 * classes in this package, falling back to the inherited factory methods otherwise. None of the
 * methods keep state of their own, so they can be called in any order.
 */
package blob.device6;

import blob.dynamics7.BusSettingsNode;
import blob.chart2.AbstractDiagram;
import blob.chart2.LabeledSliderPanel;
import blob.effects10.EffectBase;
import blob.descriptor.Descriptor;
import blob.mixersetup2.MixerSetupView;
import blob.filelibrary.FileLibrary;
import blob.equalizer3.BandSet;
import blob.expander.ExpanderPanel;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.util2.Supplier;
import blob.tabs.TabSpec;

import java.util.ArrayList;

public final class DeviceModule extends ProcessorFactory {

    public DeviceModule(ViewModelWrapper viewModel, Descriptor descriptor) {
        super(viewModel, descriptor);
    }

    @Override
    public TabSpec[] getMeterSpecs() {
        // Two tabs are returned in this order, General first, each with an icon name set after
        // construction.
        TabSpec tab = new TabSpec(75, "General", "consoleSetup");
        tab.icon = "gear";
        TabSpec monitor = new TabSpec(65, "Monitor", "monitor");
        monitor.icon = "wing_ch_0602";
        return new TabSpec[]{
                tab, monitor
        };
    }

    @Override
    public EffectBase createDecoder(ActivityNavigator navigator) {
        return new BusSettingsNode(navigator);
    }

    @Override
    public ArrayList getDefaultProcessors() {
        // The limiter goes two slots before the end, so the last two default processors stay last;
        // with five entries it is inserted at index 3. A list shorter than two gives a negative
        // index, and ArrayList.add then throws IndexOutOfBoundsException.
        ArrayList res = super.getDefaultProcessors();
        res.add(res.size() - 2, NodeType.createLimiter());
        return res;
    }

    @Override
    public AbstractDiagram createProcessor(ActivityNavigator vm, boolean true_, int mode) {
        return new LabeledSliderPanel(vm, true_);
    }

    @Override
    public FileLibrary createAnalyzer(ActivityNavigator navigator) {
        return new MixerSetupView(navigator, 0);
    }

    @Override
    public AbstractDiagram createBypassProcessor(ActivityNavigator vm, boolean true_, int mode) {
        return new ExpanderPanel(vm, true_);
    }

    @Override
    public ListenableModel createTypedSource(Holder<String> location, int bands, Supplier.Mapper<BandSet, ProcessorModule> params) {
        // With zero bands, codes 1 through 9 each map to one equalizer provider under context
        // "eq", for example code 5 to EqBProvider; any other code falls through to the inherited
        // choice.
        if (bands == 0) {
            switch (location.code) {
                case 1:
                    return new EqC1Provider("eq");
                case 2:
                    return new EqF1Provider("eq");
                case 3:
                    return new EqTProvider("eq");
                case 4:
                    return new EqB1Provider("eq");
                case 5:
                    return new EqBProvider("eq");
                case 6:
                    return new EqD1Provider("eq");
                case 7:
                    return new EqCProvider("eq");
                case 8:
                    return new EqO2Provider("eq");
                case 9:
                    return new EqG1Provider("eq");
            }
            return super.createTypedSource(location, bands, params);
        }
        // With a nonzero band count, any nonzero code yields a CompParamProvider wrapping the
        // holder, so bands 3 with code 5 gives CompParamProvider rather than EqBProvider; code 0
        // defers to the superclass.
        if (location.code != 0) {
            return new CompParamProvider(location);
        }
        return super.createTypedSource(location, bands, params);
    }

    @Override
    public Loader createLoader() {
        // No loader is supplied for this device; callers receive null.
        return null;
    }

    @Override
    public ListenableModel createGateSource(Holder<String> location, int subType) {
        // Sub-type 0 binds an ExpanderNode view to the holder through GateBoundProvider; every
        // other sub-type goes to the inherited createGatedSource with context "gate".
        if (subType == 0) {
            return new GateBoundProvider(location);
        }
        return createGatedSource(subType, "gate", location);
    }

    @Override
    public ListenableModel createCompSource(Holder<String> location, int subType) {
        // For sub-type 0, codes 1 through 10 each select a fixed provider under context "comp",
        // for example code 4 gives CompO1Provider; any other code, including 0, gets a
        // CompressorNode bound to the holder.
        if (subType == 0) {
            switch (location.code) {
                case 1:
                    return new CompHProvider("comp");
                case 2:
                    return new CompEProvider("comp");
                case 3:
                    return new CompC0Provider("comp");
                case 4:
                    return new CompO1Provider("comp");
                case 5:
                    return new CompB0Provider("comp");
                case 6:
                    return new CompP2Provider("comp");
                case 7:
                    return new CompD0Provider("comp");
                case 8:
                    return new CompG0Provider("comp");
                case 9:
                    return new CompF0Provider("comp");
                case 10:
                    return new CompIProvider("comp");
            }
            return new CompBoundProvider(location);
        } else if (location.code != 0 && location.hasCode()) {
            return new EqParamProvider(location);
        } else {
            return createLabeledSource(subType, "comp", location);
        }
    }
}
