/*
 * Callback exposing its ProcessorModule and receiving boolean toggle changes.
 */
package blob.listeners;

import blob.module.ProcessorModule;

public interface ToggleListener {
    ProcessorModule getModule();
    void onToggle(boolean enabled);
}
