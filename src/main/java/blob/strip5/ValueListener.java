/*
 * Receives the MixerColor that a SelectionHandler resolves, which may be null.
 */
package blob.strip5;

import blob.mixer6.MixerColor;

public interface ValueListener {
    void onValueChanged(MixerColor result);
}
