/*
 * Sets up the ducker type from the parent's ducker threshold, range and hold slots. The knee width
 * slot serves as attack and the sensitivity slot as release. It installs a fixed mode slot holding
 * 4, with a single Ducker option.
 */
package blob.dynamics13;

import blob.dynamics2.ParamKeys;
import blob.model.TypedKey;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class DuckerProcessor extends DynamicsProcessor {

    public final Slot<Float> duckAmount;

    public DuckerProcessor(DynamicsParams parent) {
        super(parent);
        setThreshold(parent.getDuckerThreshold());
        duckAmount = parent.getDuckerRange();
        TypedKey rangeKey = ((ParamKeys.CompressorKeys) null).RANGE;
        bindTyped(rangeKey, duckAmount);
        setAttack(parent.getKneeWidth());
        setHold(parent.getDuckerHold());
        setRelease(parent.getSensitivity());
        Integer index = 4;
        Option option = new Option("Ducker", 0, 4);
        Option[] options = new Option[]{option};
        SteppedSlider slider = new SteppedSlider("Mode", options);
        setModeSlot(ValueHolder.createNumeric(index, slider));
    }

    @Override
    public final Slot<Float> getBass() {
        // The ducker range slot is what this type exposes as its bass control.
        return duckAmount;
    }
}
