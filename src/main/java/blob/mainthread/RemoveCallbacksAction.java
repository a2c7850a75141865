/*
 * A one-argument function that, when invoked, removes one task's pending posts from a
 * HandlerDispatcher's handler and returns Unit.
 */
package blob.mainthread;

import blob.a3.Unit;
import blob.functions.Function1;
import blob.runtime.ArityLambda;
import blob.task.Task;

public final class RemoveCallbacksAction extends ArityLambda implements Function1 {
	public RemoveCallbacksAction(HandlerDispatcher dispatcher, Task callback) {
		super(1);
		this.dispatcher = dispatcher;
		this.callback = callback;
	}
	
	public final HandlerDispatcher dispatcher;
	public final Task callback;
	
	@Override
	public final Object invoke(Object p1) {
		// The argument must be a Throwable or null, or the cast throws; its value is not used
		// further.
		Throwable throwable = (Throwable)p1;
		this.dispatcher.handler.removeCallbacks(this.callback);
		return Unit.INSTANCE;
	}
}
