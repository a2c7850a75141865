/*
 * Callback that receives BlinkDriver's phase, which alternates between true and false on each
 * tick.
 */
package blob.timer2;

public interface BlinkListener {

    void onBlink(boolean in);

}
