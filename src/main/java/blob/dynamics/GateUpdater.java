package blob.dynamics;

import blob.bindings3.DelayedResult;
import blob.dynamics10.DynamicsPlugin;
import blob.equalizer7.EqualizerBase;
import blob.model.ContainerNode;

/**
 * Lets a DelayedResult pick the gate engine of a plugin by preset code and set it on the
 * plugin's module.
 */
public final class GateUpdater implements DelayedResult.ResultSource {
    public final DynamicsPlugin plugin;

    public GateUpdater(DynamicsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onResult(ContainerNode result) {
        this.plugin.module.setGate((EqualizerBase) result);
    }

    @Override
    public final ContainerNode itemAt(int index) {
        return plugin.findModelByIndex(index);
    }

    @Override
    public final void onSelect(ContainerNode result) {
        ((EqualizerBase) result).applyAll(null);
    }
}
