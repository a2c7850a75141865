package blob.delaylisteners;

import blob.listeners.Listener;

/**
 * Declares no methods beyond those inherited from Listener.
 */
public interface DelayListener extends Listener {

}
