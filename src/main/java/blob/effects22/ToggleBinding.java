/*
 * Puts a new numeric holder in place of a compressor model's mode value and keeps the original as
 * valueBinding. Changes with a null value copy the number back to the original; changes with a
 * non-null value first load a compressor preset for that number, then copy it.
 */
package blob.effects22;

import blob.filterchain.CompressorModel;
import blob.consumer.RackSelectConsumer;
import blob.base.Lifecycle;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.preset5.PresetManager;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

import java.io.IOException;
import java.util.Objects;

public final class ToggleBinding implements Callback {

    public final ProcessorModule module;
    public final PresetManager presets;
    public final Slot<Integer> valueBinding;

    public ToggleBinding(ProcessorModule module, PresetManager presets) {
        this.module = module;
        this.presets = presets;

        CompressorModel model = (CompressorModel) module.rawDynamics;
        valueBinding = model.modeValue;
        // The holder starts from the original's current value and parameter; code reading
        // model.modeValue afterwards sees the holder.
        NumericValue holder = ValueHolder.createNumeric((Integer) ((ValueHolder) valueBinding).value, valueBinding.getParameter());
        model.modeValue = holder;
        holder.attach(model);
        holder.addListener(this);
        ((ValueHolder) valueBinding).addListener(new RackSelectConsumer(8, holder));
    }

    @Override
    public void onValueChanged(Object sender, Object value) {
        Integer newValue = (Integer) sender;
        // Objects.equals skips the set when the original already holds the value, including when
        // both are null.
        if (value == null) {
            if (!Objects.equals(newValue, valueBinding.get())) {
                valueBinding.set(newValue, null);
            }
        } else {
            Parameter2 parameter = valueBinding.getParameter();
            // The preset index is the denormalized linear position, truncated toward zero; a
            // failing load still lets the value pass on.
            int index = (int) parameter.denormalize(parameter.toLinear(newValue));
            try {
                presets.loadCompPreset(module.channelState.index, index);
            } catch (IOException e) {
                // ignore
            }
            valueBinding.set(newValue, null);
        }
    }
}
