/*
 * Callback that receives an integer index after it changes.
 */
package blob.slider.listener;

public interface IndexListener {
    void onIndexChanged(int index);
}
