/*
 * Only passes the given instance on to the ActionFactory constructor.
 */
package blob.wrap;

import blob.items.ActionFactory;

public final class ValueWrapper extends ActionFactory {

	public ValueWrapper(Object inst) {
		super(inst);
	}
}
