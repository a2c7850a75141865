/*
 * Computes a value from its Supplier on the first getValue call and returns the cached value
 * afterwards. _value starts as the UninitializedValue sentinel, and once it is set the volatile
 * read skips locking. The check is repeated under the lock, which is the Lazy itself, so a caller
 * that waited on the lock finds the stored value instead of running the supplier again.
 */
package blob.a3;

import blob.util2.Supplier;

import java.io.Serializable;

public final class Lazy<T> implements Serializable {
    public Supplier<T> initializer;
    public volatile Object _value;
    public final Object lock;

    public Lazy(Supplier<T> initializer) {
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final T getValue() {
        Object _v1 = this._value;
        Object _v2;
        if (_v1 != UninitializedValue.INSTANCE) {
            _v2 = _v1;
        } else {
            synchronized(this.lock) {
                _v2 = this._value;
                if (_v2 == UninitializedValue.INSTANCE) {
                    Supplier<T> init = this.initializer;
                    // getClass throws NullPointerException when the initializer is null; dropping
                    // it afterwards lets the supplier be garbage collected.
                    init.getClass();
                    _v2 = init.get();
                    this._value = _v2;
                    this.initializer = null;
                }
            }
        }

        return (T)(_v2);
    }

    @Override
    public final String toString() {
        Object value = this._value;
        // toString does not run the supplier; before initialization it returns a fixed text.
        String text = value != UninitializedValue.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
        return text;
    }
}
