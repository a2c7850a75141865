/*
 * Single-method callback with no arguments, added to and removed from a LayerHost.
 */
package blob.layer3;

public interface ChangeListener {
    void onChanged();
}
