/*
 * Callback receiving a boolean muted state through onMute.
 */
package blob.listeners;

public interface MuteListener{public void onMute(boolean muted);}
