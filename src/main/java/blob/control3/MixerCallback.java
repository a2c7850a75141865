/*
 * Receives a control and an integer value when a selection happens.
 */
package blob.control3;

public interface MixerCallback {
    void onSelect(Control control, int value);
}
