/*
 * Gate controls for any EqChannelModel on routes 0 to 4: input threshold, output gain, attack,
 * release, and a five-step choice from holdChoices placed in the ratio slot. The threshold and
 * gain bindings are also paired into a PairSwitch under LinkKeys.LINKED, named Link. The class is
 * not final, so createProcessor can be overridden.
 */
package blob.dynamics10;

import blob.binding4.FloatIntBinding;
import blob.dynamics2.ParamKeys.LinkKeys;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.bindings3.FieldFactory;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class GateModule extends EqChannelBase<EqChannelModel> {
    /**
     * Used directly as the choice labels, so changing an element affects every GateModule built
     * afterward.
     */
    public static final String[] holdChoices = {"4", "8", "12", "20", "ALL"};

    public GateModule(EqChannelModel engine) {
        super(engine, true, true, true);
        FieldFactory fieldFactory = engine.rawRoutes[0];
        ScaledParameter textLabel = new blob.param.curve.TextLabel(-48.0f, 0.0f, 0.5f, " dB", 1, "Input", 0.5f);
        // selectedIndex is set only on the input threshold's parameter, and before that parameter
        // is wrapped in a binding.
        textLabel.selectedIndex = 32;
        blob.binding4.PropertyFactory.FloatValueBinding floatValueBinding = new FloatValueBinding(fieldFactory, textLabel);
        setThreshold(floatValueBinding);
        FieldFactory fieldFactory2 = engine.rawRoutes[1];
        blob.param.curve.TextLabel textLabel2 = new blob.param.curve.TextLabel(-48.0f, 0.0f, 0.5f, " dB", 1, "Output", 0.5f);
        blob.binding4.PropertyFactory.FloatValueBinding floatValueBinding2 = new FloatValueBinding(fieldFactory2, textLabel2);
        setGain(floatValueBinding2);
        FieldFactory fieldFactory3 = engine.rawRoutes[2];
        blob.param.curve.TextLabel textLabel3 = new blob.param.curve.TextLabel(1.0f, 7.0f, 0.1f, "", 1, "Attack", 0.5f);
        setAttack(new FloatValueBinding(fieldFactory3, textLabel3));
        FieldFactory fieldFactory4 = engine.rawRoutes[3];
        blob.param.curve.TextLabel textLabel4 = new blob.param.curve.TextLabel(1.0f, 7.0f, 0.1f, "", 1, "Release", 0.5f);
        setRelease(new FloatValueBinding(fieldFactory4, textLabel4));
        FieldFactory fieldFactory5 = engine.rawRoutes[4];
        blob.busview.BusViewCoordinator valueDisplay = new blob.busview.BusViewCoordinator(3);
        // The hold labels go into the ratio slot through setRatio; index 4 is ALL.
        String[] choices = holdChoices;
        FieldFactory.CaseInsensitiveChoice choice = new FieldFactory.CaseInsensitiveChoice(fieldFactory5, choices, valueDisplay);
        FloatIntBinding floatIntBinding = new FloatIntBinding(choice);
        setRatio(floatIntBinding);
        // The locals keep the threshold and gain bindings so both can be handed to PairSwitch.
        bindTyped(LinkKeys.LINKED, new blob.grouping.PairSwitch(floatValueBinding, floatValueBinding2)).name = "Link";
    }

    @Override
    public blob.param.curve.FloatMapper createProcessor() {
        return new blob.effects16.EffectModelAdapter(13);
    }
}
