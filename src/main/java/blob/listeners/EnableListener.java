/*
 * Callback receiving a boolean enabled state through onEnable.
 */
package blob.listeners;

public interface EnableListener{public void onEnable(boolean enabled);}
