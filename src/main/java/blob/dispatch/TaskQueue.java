/*
 * A QueueBase specialised to hold DispatchTask items; adds nothing of its own.
 */
package blob.dispatch;

import blob.collections.QueueBase;

public final class TaskQueue extends QueueBase<DispatchTask> {}
