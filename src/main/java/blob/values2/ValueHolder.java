/*
 * ViewModelWrapper subclass that only passes its constructor argument upward.
 */
package blob.values2;

import blob.gainmix.ViewModelWrapper;

public final class ValueHolder extends ViewModelWrapper {

    public ValueHolder(Object obj) {
        super(obj);
    }
}
