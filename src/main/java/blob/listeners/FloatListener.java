/*
 * Callback receiving a single float value named scale.
 */
package blob.listeners;

public interface FloatListener{
    public void onFloat(float scale);
}
