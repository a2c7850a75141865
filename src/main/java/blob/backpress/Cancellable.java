/*
 * Single-method contract for anything that can be told to cancel.
 */
package blob.backpress;

public interface Cancellable
{
	void cancel();
}
