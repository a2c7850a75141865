/*
 * Callback receiving a boolean arm state through onArm.
 */
package blob.listeners;

public interface ArmListener{public void onArm(boolean arm);}
