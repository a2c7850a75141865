/*
 * Generic callback receiving an index together with a typed value.
 */
package blob.listeners;

public interface ItemListener<T>{public void onItem(int index,T value);}
