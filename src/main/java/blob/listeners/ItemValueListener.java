/*
 * Generic callback receiving an item index and a typed value.
 */
package blob.listeners;

public interface ItemValueListener<T>{void onItemValue(int itemIndex,T value);}
