/*
 * Property factory whose integer slots are ScaledFloatProperty objects. Each wraps a float binding
 * on this factory and is scaled through the given parameter.
 */
package blob.source3;

import blob.binding4.PropertyFactory;
import blob.binding4.ScaledFloatProperty;
import blob.param4.Parameter2;
import blob.dispatch2.Registry;
import blob.binding7.Slot;

public final class SourceBinding extends PropertyFactory {

	@Override
	public Slot<Integer> bindInteger(Parameter2 parameter) {
		return new ScaledFloatProperty(new PropertyFactory.FloatValueBinding(this, null), parameter);
	}

	public SourceBinding(Registry registry, String name, Number value) {
		super(registry, name, value);
	}
}
