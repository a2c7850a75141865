package blob.importing;

import blob.commands.CommandFactory;
import blob.util2.Supplier;

/**
 * Builds its value only when asked. Kind 1 makes a fresh dummy command from a CommandFactory, for
 * the surface strips that have no parameter of their own.
 */
public final class LazyValue implements Supplier {
	public final int kind;
	public final Object target;

	public LazyValue(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object get() {
		switch (kind) {
			case 1:
				return ((CommandFactory)target).newDummy();
			default:
				throw new IllegalStateException("LazyValue kind " + kind);
		}
	}
}
