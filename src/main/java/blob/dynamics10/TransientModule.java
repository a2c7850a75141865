/*
 * Transient shaper and compressor controls on the plugin's routes 0 to 6. Routes 0 to 3 hold
 * speed, transient amount, gain and a shaper toggle. Routes 4 to 6 hold the compress amount, its
 * gain and its own toggle. Every control except the compress amount is kept in a field and bound
 * under a short name, while compress fills the inherited threshold slot. The level list reports
 * transients, then that threshold.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class TransientModule extends DynamicsBase {
    public final PropertyFactory.FloatValueBinding speed;
    public final PropertyFactory.FloatValueBinding transients;
    public final PropertyFactory.FloatValueBinding transientGain;
    public final Slot<Boolean> transientShaper;
    public final PropertyFactory.FloatValueBinding compGain;
    public final Slot<Boolean> compShaper;

    public TransientModule(DynamicsPlugin dynamicsPlugin) {
        super(dynamicsPlugin, true, true, true);
        FieldFactory fieldFactory = dynamicsPlugin.rawRoutes[0];
        blob.param.curve.TextLabel textLabel = new blob.param.curve.TextLabel(0.0f, 1.0f, 0.01f, "", 2, "Speed", 0.5f);
        PropertyFactory.FloatValueBinding floatValueBinding = new FloatValueBinding(fieldFactory, textLabel);
        this.speed = floatValueBinding;
        bindNamed("s", floatValueBinding);
        FieldFactory fieldFactory2 = dynamicsPlugin.rawRoutes[1];
        blob.param.curve.TextLabel textLabel2 = new blob.param.curve.TextLabel(-10.0f, 10.0f, 0.1f, "", 1, "Transients", 0.5f);
        PropertyFactory.FloatValueBinding floatValueBinding2 = new FloatValueBinding(fieldFactory2, textLabel2);
        this.transients = floatValueBinding2;
        bindNamed("t", floatValueBinding2);
        FieldFactory fieldFactory3 = dynamicsPlugin.rawRoutes[2];
        blob.param.curve.TextLabel textLabel3 = new blob.param.curve.TextLabel(-12.0f, 12.0f, 0.1f, " dB", 1, "Gain", 0.5f);
        PropertyFactory.FloatValueBinding floatValueBinding3 = new FloatValueBinding(fieldFactory3, textLabel3);
        this.transientGain = floatValueBinding3;
        // Both gain controls are built with identical arguments and are told apart only by the
        // names pg and cg.
        bindNamed("pg", floatValueBinding3);
        // Both toggles are labelled Shaper and built with the same arguments; only the names sh
        // and co separate them.
        Slot<Boolean> choice = dynamicsPlugin.rawRoutes[3].createToggle(1, "Shaper");
        this.transientShaper = choice;
        bindNamed("sh", choice);
        FieldFactory fieldFactory4 = dynamicsPlugin.rawRoutes[4];
        blob.param.curve.TextLabel textLabel4 = new blob.param.curve.TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Compress", 0.0f);
        // The Compress control takes the threshold slot, so threshold in getLevelList means this
        // value.
        setThreshold(new FloatValueBinding(fieldFactory4, textLabel4));
        FieldFactory fieldFactory5 = dynamicsPlugin.rawRoutes[5];
        blob.param.curve.TextLabel textLabel5 = new blob.param.curve.TextLabel(-12.0f, 12.0f, 0.1f, " dB", 1, "Gain", 0.5f);
        PropertyFactory.FloatValueBinding floatValueBinding4 = new FloatValueBinding(fieldFactory5, textLabel5);
        this.compGain = floatValueBinding4;
        bindNamed("cg", floatValueBinding4);
        Slot<Boolean> choice2 = dynamicsPlugin.rawRoutes[6].createToggle(1, "Shaper");
        this.compShaper = choice2;
        bindNamed("co", choice2);
    }

    /**
     * Level list is transients, then threshold.
     */
    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(transients, threshold);
    }
}
