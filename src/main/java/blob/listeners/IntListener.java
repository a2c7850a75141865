/*
 * Callback receiving a single int value named xrgb.
 */
package blob.listeners;

public interface IntListener{public void onIntChanged(int xrgb);}
