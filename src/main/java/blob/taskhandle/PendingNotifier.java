/*
 * Extends Notifier with a boolean hasPending query.
 */
package blob.taskhandle;

public interface PendingNotifier extends Notifier {
	boolean hasPending();
}
