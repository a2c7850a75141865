/*
 * A Boolean value holder that passes a write on only when it differs from the held value.
 */
package blob.binding4;

import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.pref.ValueHolder;

public final class DistinctValueBinding extends ValueHolder<Boolean> {
	
    public DistinctValueBinding(Sink sink, String key, Object value, Converter converter) {
    	super(sink, key, (Boolean) value, converter);
    }

	@Override
    public final void set(Boolean source1, Object source) {
		Boolean value = source1;
		// Compares references; autoboxed Booleans share the TRUE and FALSE instances, so a repeat
		// of the current value is dropped.
		if (this.value != value) {
	        super.set(value, source);
		}
    }

}
