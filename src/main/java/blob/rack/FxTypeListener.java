/*
 * Forwards a new effect-type value for one rack index to the FxPresetManager registered in the
 * host's data store, and does nothing when no manager is registered.
 */
package blob.rack;

import blob.util2.Action;
import blob.console2.ConsoleSession;
import blob.presets10.FxPresetManager;

public final class FxTypeListener implements Action.Consumer2 {

    public final ConsoleSession host;
    public final int index;

    public FxTypeListener(ConsoleSession host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void accept(Object newValue) {
        // The value needs to be an Integer; a null value would fail at unboxing, after the manager
        // lookup.
        Integer id = (Integer) newValue;
        FxPresetManager manager = host.dataStore.get(FxPresetManager.class);
        if (manager == null) {
            return;
        }

        int i = id;
        manager.applyByParameter(index, i);
    }
}
