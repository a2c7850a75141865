/*
 * Subclass of the shared processor factory that chooses the widgets and models for this processor
 * type. The two diagram methods pick between a single SliderPanel and a PairSliderPanel by mode,
 * and mode 1 sets each panel's extra flag. The source methods build a local spec for the first
 * slot or a special holder code, and otherwise defer to the base class helpers with a fixed label.
 */
package blob.dynamics12;

import blob.chart2.AbstractDiagram;
import blob.chart2.PairSliderPanel;
import blob.chart2.SliderPanel;
import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.gain.GainProcessor;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processor.Loader;
import blob.screen.ActivityNavigator;

public final class ProcessorFactory extends blob.processor.ProcessorFactory {
    @Override
    public final EffectBase createDecoder(ActivityNavigator navigator) {
        return new GainProcessor(navigator, 0);
    }

    @Override
    public final AbstractDiagram createBypassProcessor(ActivityNavigator navigator, boolean flag, int mode) {
        // Mode 1 gives a paired panel in range mode, and every other mode value falls through to a
        // plain SliderPanel.
        if (mode == 1) {
            final PairSliderPanel panel = new PairSliderPanel(navigator, flag);
            panel.rangeMode = true;
            return panel;
        }
        return new SliderPanel(navigator, flag);
    }

    @Override
    public final Loader createLoader() {
        return null;
    }

    @Override
    public final AbstractDiagram createProcessor(ActivityNavigator navigator, boolean flag, int mode) {
        // This is the reverse of createBypassProcessor: mode 1 yields an inverted single slider,
        // and any other mode yields a paired panel.
        if (mode == 1) {
            final SliderPanel panel = new SliderPanel(navigator, flag);
            panel.inverted = true;
            return panel;
        }
        return new PairSliderPanel(navigator, flag);
    }

    @Override
    public final ListenableModel createCompSource(Holder<String> holder, int index) {
        // Index 0 gets its own CompSpec wrapped around the holder. Any other index, for example 2,
        // goes to createLabeledSource with the label "comp".
        return index != 0 ? createLabeledSource(index, "comp", holder) : new CompSpec(holder);
    }

    @Override
    public final ListenableModel createGateSource(Holder<String> holder, int index) {
        // Only holder code 2 uses the local specs, both with a null name: GateSpecB for index 0
        // and GateSpecA for every other index. All other codes go to createGatedSource labelled
        // "gate".
        return holder.code == 2 ? (index != 0 ? new GateSpecA(null) : new GateSpecB(null)) : createGatedSource(index, "gate", holder);
    }

    public ProcessorFactory(ViewModelWrapper wrapper, Descriptor descriptor) {
        super(wrapper, descriptor);
    }
}
