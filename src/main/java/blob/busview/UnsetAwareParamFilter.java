/*
 * A string preference holder that ignores a transfer whose key equals the value it already holds.
 */
package blob.busview;

import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

public final class UnsetAwareParamFilter extends ValueHolder<String> {

    public UnsetAwareParamFilter(Sink parametric, String prefKey, String defaultValue, Converter converter) {
        super(parametric, prefKey, defaultValue, converter);
    }

    @Override
    public final void transfer(String key, Object value, Slot<String> sender) {
        // The check compares the incoming key, not the value argument, with the stored value; a
        // matching call returns before super.transfer runs.
        if (key.equals(this.value)) return;

        super.transfer(key, value, sender);
    }
}
