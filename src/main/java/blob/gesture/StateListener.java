/*
 * Callback that receives one boolean state value per notification.
 */
package blob.gesture;

public interface StateListener {
    void onStateChanged(boolean state);
}
