/*
 * Callback whose only method, setActive, receives a boolean solo state.
 */
package blob.listeners;

public interface SoloListener{public void setActive(boolean solo);}
