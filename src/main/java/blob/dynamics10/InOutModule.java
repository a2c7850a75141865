/*
 * Input, output, attack and release controls on the plugin's routes 0 to 3, each built from a
 * DelayParam with its own label. Route 4 adds an eight-step ratio choice. Input gain serves as
 * both the depth and the first level-list entry, followed by the inherited ratio.
 */
package blob.dynamics10;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.bindings3.FieldFactory;
import blob.param.DelayParam;
import blob.util2.ListUtils;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class InOutModule extends DynamicsBase {
    public final PropertyFactory.FloatValueBinding inGain;
    public final PropertyFactory.FloatValueBinding outGain;

    public InOutModule(DynamicsPlugin dynamicsPlugin) {
        super(dynamicsPlugin, true, true, true);
        FieldFactory fieldFactory = dynamicsPlugin.rawRoutes[0];
        DelayParam delayParam = new DelayParam("In");
        PropertyFactory.FloatValueBinding floatValueBinding = new FloatValueBinding(fieldFactory, delayParam);
        this.inGain = floatValueBinding;
        // Registered under the IN_GAIN key's name and shown as Input; the output binding is stored
        // under out.
        bindNamed(CompressorKeys.IN_GAIN.name, floatValueBinding).name = "Input";
        FieldFactory fieldFactory2 = dynamicsPlugin.rawRoutes[1];
        DelayParam delayParam2 = new DelayParam("Out");
        PropertyFactory.FloatValueBinding floatValueBinding2 = new FloatValueBinding(fieldFactory2, delayParam2);
        this.outGain = floatValueBinding2;
        bindNamed("out", floatValueBinding2);
        FieldFactory fieldFactory3 = dynamicsPlugin.rawRoutes[2];
        DelayParam delayParam3 = new DelayParam("Attack");
        setAttack(new FloatValueBinding(fieldFactory3, delayParam3));
        FieldFactory fieldFactory4 = dynamicsPlugin.rawRoutes[3];
        DelayParam delayParam4 = new DelayParam("Release");
        setRelease(new FloatValueBinding(fieldFactory4, delayParam4));
        FieldFactory fieldFactory5 = dynamicsPlugin.rawRoutes[4];
        // Eight labels, so the choice positions run 0 to 7: 4:1 sits at position 3 and NUKE at 7.
        String[] strArr = new String[8];
        strArr[0] = "1.5:1";
        strArr[1] = "2:1";
        strArr[2] = "3:1";
        strArr[3] = "4:1";
        strArr[4] = "6:1";
        strArr[5] = "10:1";
        strArr[6] = "20:1";
        strArr[7] = "NUKE";
        // FloatIntBinding lets the integer choice fill the float ratio slot.
        setRatio(new FloatIntBinding(fieldFactory5.createChoice(strArr, "Ratio", 0.0f)));
    }

    /**
     * Level list is the input gain, then the inherited ratio.
     */
    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(inGain, ratio);
    }
    @Override
    public final Slot<Float> getDepth() {
        // The same object as inGain, so depth and the first level-list entry always match.
        return inGain;
    }
}
