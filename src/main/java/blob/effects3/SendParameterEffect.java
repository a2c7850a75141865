/*
 * A module whose slot selection loads a stored user preset instead of binding parameters.
 */
package blob.effects3;

import blob.command.AhnetSendMessageCommand;
import blob.avantis2.BaseConsole;
import blob.fxchain.ExtendedModule;
import blob.fxchain.ModuleList;
import blob.preset5.PresetManager;
import blob.store2.AbstractMixerStore;

import java.io.IOException;

public final class SendParameterEffect extends ExtendedModule {

    @Override
    public final void selectEffect(int slotIdx) {
        // host2 is cast to AbstractMixerStore to reach the PresetManager in its dataStore; a host
        // of any other type throws ClassCastException.
        PresetManager presetManager = ((AbstractMixerStore)this.host2).dataStore.get(PresetManager.class);
        try {
            presetManager.loadUserPreset(this.slotCount, slotIdx);
        } catch (IOException ex) {
        	ex.printStackTrace();
        }
    }

    public SendParameterEffect(ModuleList owner, int slotStart, int slotCount, AhnetSendMessageCommand uiCallbacks, BaseConsole host) {
        super(owner, slotStart, slotCount, uiCallbacks, host);
    }
}
