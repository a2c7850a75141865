/*
 * Declares one callback, notifyChanged, with no arguments and no result.
 */
package blob.taskhandle;

public interface Notifier {
	void notifyChanged();
}
