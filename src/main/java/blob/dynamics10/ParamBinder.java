/*
 * Adapts a DynamicsPlugin to DelayedResult.ResultSource. itemAt resolves a code to a built model
 * through findModelByIndex, onSelect applies it, and onResult installs it as the module's
 * dynamics. A null from itemAt means no preset has that code.
 */
package blob.dynamics10;

import blob.equalizer7.EqualizerBase;
import blob.bindings3.DelayedResult;
import blob.model.ContainerNode;

public final class ParamBinder implements DelayedResult.ResultSource {
    public final DynamicsPlugin plugin;

    public ParamBinder(DynamicsPlugin dynamicsPlugin) {
        this.plugin = dynamicsPlugin;
    }

    @Override
    public final void onResult(ContainerNode param1) {
        this.plugin.module.setDynamics((EqualizerBase) param1);
    }

    @Override
    public final ContainerNode itemAt(int index) {
        return plugin.findModelByIndex(index);
    }

    @Override
    public final void onSelect(ContainerNode param1) {
        ((EqualizerBase) param1).applyAll(null);
    }
}
