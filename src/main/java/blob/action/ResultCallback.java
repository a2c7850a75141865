/*
 * Completion callback whose kind selects one of two jobs. Kind 0 passes each device of a
 * MidiDeviceManager to a MidiDeviceSelector's onSessionClosed and activates the selector if it
 * then holds entries. Any other kind applies an Integer handle to a ProcessorChain, either
 * directly or through a preset manager stored in the mixer.
 */
package blob.action;

import blob.device5.Device;
import blob.items2.MidiDeviceManager;
import blob.mixsession.MixerBase;
import blob.presets7.CueHandler;
import blob.presets7.FxPresetManager;
import blob.chains2.ProcessorChain;
import blob.util2.Action;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResultCallback implements Action.Consumer2 {
    public final int kind;
    public final Object owner;
    public final Object param;

    public ResultCallback(int kind, Object owner, Object param) {
        this.kind = kind;
        this.owner = owner;
        this.param = param;
    }

    public final void accept(Object result) {
        switch (this.kind) {
            case 0: {
                MidiDeviceSelector selector = (MidiDeviceSelector) this.owner;
                MidiDeviceManager deviceManager = (MidiDeviceManager) this.param;
                Void aVoid = (Void) result;
                for (Device device : deviceManager.devices) {
                    selector.onSessionClosed(device);
                }
                // Entries are checked only after every device has been processed, so activation
                // reflects all of them.
                if (!selector.entries.isEmpty()) {
                    selector.setActive(true);
                }
                break;
            }
            default: {
                ProcessorChain chain = (ProcessorChain) this.owner;
                MixerBase mixer = (MixerBase) this.param;
                Integer selectedHandle = (Integer) result;
                // The default engine takes the handle as the chain's mod source; otherwise the
                // CueHandler entry, when present, recalls the preset for chain.size and the
                // handle.
                if (mixer.isDefaultEngine()) {
                    chain.modSource.set(selectedHandle, null);
                } else {
                    Object handler = mixer.dataStore.get(CueHandler.class);
                    if (handler != null) {
                        try {
                            ((FxPresetManager) (handler)).recallPreset(chain.size, selectedHandle);
                        } catch (IOException e) {
                            // A failed recall is printed and otherwise ignored.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }
}
