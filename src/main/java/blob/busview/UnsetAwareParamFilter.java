package blob.busview;

import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

public final class UnsetAwareParamFilter extends ValueHolder<String> {

    public UnsetAwareParamFilter(Sink parametric, String prefKey, String defaultValue, Converter converter) {
        super(parametric, prefKey, defaultValue, converter);
    }

    /**
     * An update whose key equals the current value is skipped, so repeats never reach the base
     * class. The key must be a non-null String.
     */
    @Override
    public final void transfer(String _key, Object value, Slot<String> doorClose) {
        String p1 = _key;
        if (p1.equals(this.value)) return;

        super.transfer(p1, value, doorClose);
    }
}
