/*
 * Base for dispatchers tied to the main thread. Subclasses provide an immediate variant, and
 * toString names the shared main dispatcher and its immediate variant.
 */
package blob.mainthread;

import blob.coroutine.Choices;
import blob.coroutine.DelayProvider;
import blob.coroutine.Dispatcher;
import blob.coroutine.Dispatchers;
import blob.dispatch.DefaultDispatcher;
import blob.mainholder.MainDispatcherHolder;

public abstract class MainDispatcher extends Dispatcher implements DelayProvider {
	/**
	 * May throw UnsupportedOperationException; toString treats that as having no immediate
	 * variant.
	 */
	public abstract HandlerDispatcher getImmediate();
	
	@Override
	public String toString() {
		DefaultDispatcher defaultDispatcher = Dispatchers.DEFAULT;
		String stringValue;
		MainDispatcher mainDispatcher = MainDispatcherHolder.MAIN;
		// This is an identity comparison against the shared instance held in MainDispatcherHolder.
		if (this == mainDispatcher) {
			stringValue = "Dispatchers.Main";
		} else {
			HandlerDispatcher immediate;
			try {
				immediate = mainDispatcher.getImmediate();
			} catch (UnsupportedOperationException ignored) {
				immediate = null;
			}
			if (this == immediate) {
				stringValue = "Dispatchers.Main.immediate";
			}
			else stringValue = null;
		}
		// Any other instance is printed as its simple class name, '@', and a hex hash from
		// Choices.hashHex.
		return stringValue != null? stringValue : getClass().getSimpleName() + '@' + Choices.hashHex(this);
	}
}
