/*
 * Performs the same slot swap as DeviceSyncBinding, but for the CompressorModel in
 * host.rawDynamics. Its modeValue is replaced with a NumericValue that this object listens to, and
 * the original slot forwards into it through an ActionDispatcher. A flagged change applies the
 * scene preset for the host's channel index and the new value, then stores the value in the
 * original slot. An unflagged change only copies the value across when it differs.
 */
package blob.filterchain;

import blob.popup.ActionDispatcher;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.cue.PresetManager;
import blob.items.ThemeSupport;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.Objects;

public final class GainLinkBinding implements Callback {
    public final ProcessorModule host;
    public final PresetManager settings;
    public final Slot<Integer> modeProp;

    public GainLinkBinding(ProcessorModule host, PresetManager settings) {
        this.host = host;
        this.settings = settings;
        // host.rawDynamics must be a CompressorModel whose modeValue is a ValueHolder, or the
        // casts throw ClassCastException.
        CompressorModel model = (CompressorModel) host.rawDynamics;
        Slot<Integer> modeProp = model.modeValue;
        this.modeProp = modeProp;
        NumericValue numericValue = ValueHolder.createNumeric(((ValueHolder<Integer>) modeProp).value, modeProp.getParameter());
        model.modeValue = numericValue;
        ThemeSupport.configureRoute(model, numericValue);
        numericValue.addListener(this);
        ((ValueHolder) modeProp).addListener(new ActionDispatcher(4, numericValue));
    }

    @Override
    public final void onValueChanged(Object source, Object skipRevalidate) {
        Integer newValue = (Integer) source;
        Slot<Integer> target = this.modeProp;
        if (skipRevalidate == null) {
            if (!Objects.equals(newValue, target.get())) {
                target.set(newValue, null);
            }
            return;
        }
        int channelIndex = host.channelState.index;
        // Unboxing here throws NullPointerException if a flagged change carries a null value.
        int intValue = newValue;
        // The preset is applied before modeProp is updated, so listeners on modeProp are notified
        // only after the preset call returns.
        settings.applyScenePreset(channelIndex, intValue);
        target.set(newValue, null);
    }
}
