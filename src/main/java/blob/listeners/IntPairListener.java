/*
 * Callback receiving two int values together, xrgb and arc.
 */
package blob.listeners;

public interface IntPairListener{public void onIntPair(int xrgb,int arc);}
