/*
 * Notified when a parameter is attached to or detached from a listener's target.
 */
package blob.control3;

import blob.param3.AbstractParameter;

public interface MixerListener {
    void onAttach(AbstractParameter i);
    void onDetach(AbstractParameter i);
}
