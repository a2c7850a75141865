/*
 * Supplies dynamics models and editors: gate and comp sources come from one mode-driven method,
 * the sink is a DynamicsEditorFactory, and processors are slider panels picked by type.
 * FollowPreset is passed to the processor factory base.
 */
package blob.dynamics;

import blob.chart2.AbstractDiagram;
import blob.chart2.PairSliderPanel;
import blob.chart2.SliderPanel;
import blob.gainmix.ViewModelWrapper;
import blob.fxpanel3.GridPanel;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.presets9.FollowPreset;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

public abstract class DynamicsFactory extends ProcessorFactory {

    /**
     * A non-zero id delegates to createLabeledSource. For id 0, holder.code picks the name: 1
     * gives a DynamicsNode named "ducker", 2 keeps "comp", and 8 gives a CompressorNode with id
     * and name "comp" because 8 matches no rename.
     */
    @Override
    public final ListenableModel createCompSource(Holder<String> holder, int id) {

        String name = "comp";
        if (id != 0) {
            return createLabeledSource(id, "comp", holder);
        } else {
            int mode = holder.code;
            if (mode == 0) {
                name = "gate";
            }
            if (mode == 1) {
                name = "ducker";
            }
            if (mode == 3) {
                name = "expander";
            }
            if (mode == 8) {
                return new CompressorNode(name, name);
            }

            return new DynamicsNode(name, holder);
        }
    }

    @Override
    public final GridPanel createSink(ActivityNavigator context) {
        return new DynamicsEditorFactory(context);
    }

    /**
     * type 0 gives a PairSliderPanel, 1 the same with rangeMode set, 3 an inverted SliderPanel,
     * and any other value a plain SliderPanel.
     */
    @Override
    public final AbstractDiagram createProcessor(ActivityNavigator context, boolean flag, final int type) {
        AbstractDiagram diagram;
        if (type == 0) {
            diagram = new PairSliderPanel(context, flag);
        } else if (type == 1) {
            PairSliderPanel pairPanel = new PairSliderPanel(context, flag);
            pairPanel.rangeMode = true;
            diagram = pairPanel;
        } else if (type == 3) {
            SliderPanel sliderPanel = new SliderPanel(context, flag);
            sliderPanel.inverted = true;
            diagram = sliderPanel;
        } else {
            diagram = new SliderPanel(context, flag);
        }

        return diagram;
    }

    /**
     * Gives the same result as createCompSource for the same arguments.
     */
    @Override
    public final ListenableModel createGateSource(Holder<String> holder, int id) {
        return this.createCompSource(holder, id);
    }

    public DynamicsFactory(ViewModelWrapper wrapper) {
        super(wrapper, new FollowPreset());
    }
}
