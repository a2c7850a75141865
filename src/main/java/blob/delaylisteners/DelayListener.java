package blob.delaylisteners;

import blob.config.Listener;

/**
 * Declares no methods beyond those inherited from Listener.
 */
public interface DelayListener extends Listener {

}
