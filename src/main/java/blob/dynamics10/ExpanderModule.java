/*
 * Expander controls bound to the plugin's routes 0 to 3: an input gain, a threshold, a time value
 * and a bias, each registered by name. The processor comes from EqDefaults(8), and the level list
 * reports threshold before input gain.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory;
import blob.param.curve.TextLabel;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.bindings3.FieldFactory;
import blob.param.DbParam;
import blob.param4.ScaledParameter;
import blob.util2.ListUtils;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class ExpanderModule extends DynamicsBase {
    public final PropertyFactory.FloatValueBinding inputGain;
    public final PropertyFactory.FloatValueBinding time;
    public final PropertyFactory.FloatValueBinding bias;

    public ExpanderModule(DynamicsPlugin dynamicsPlugin) {
        super(dynamicsPlugin, true, true, true);
        FieldFactory fieldFactory = dynamicsPlugin.rawRoutes[0];
        ScaledParameter dbParam = new DbParam(-20.0f, 0.0f, 0.5f, 0);
        // The DbParam's unit is overwritten with Input before the binding is made.
        dbParam.unit = "Input";
        inputGain = new FloatValueBinding(fieldFactory, dbParam);
        // Registered under the IN_GAIN key's name, with the binding's display name then changed to
        // Input.
        bindNamed(CompressorKeys.IN_GAIN.name, inputGain).name = "Input";

        FieldFactory fieldFactory2 = dynamicsPlugin.rawRoutes[1];
        TextLabel textLabel = new TextLabel(0.0f, 10.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(fieldFactory2, textLabel));
        FieldFactory fieldFactory3 = dynamicsPlugin.rawRoutes[2];
        // Time and bias are kept in fields and bound under the short names t and bias.
        time = new FloatValueBinding(fieldFactory3, new TextLabel(0.0f, 6.0f, 1.0f, "", 0, "Time", 0.0f));
        bindNamed("t", time);

        FieldFactory fieldFactory4 = dynamicsPlugin.rawRoutes[3];
        bias = new FloatValueBinding(fieldFactory4, new TextLabel(0.0f, 1.0f, 0.01f, "", 2, "Bias", 0.0f));
        bindNamed("bias", bias);
    }

    @Override
    public final blob.param.curve.FloatMapper createProcessor() {
        return new blob.channel11.EqDefaults(8);
    }

    /**
     * Level list is threshold and the input gain.
     */
    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(threshold, inputGain);
    }
}
