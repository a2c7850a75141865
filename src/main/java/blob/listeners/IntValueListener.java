/*
 * Callback receiving a single int value through onIntValue.
 */
package blob.listeners;

public interface IntValueListener {
	public void onIntValue(int value);
}
