/*
 * Callback that casts each new value to Float and otherwise ignores it.
 */
package blob.eqsetup;

import blob.binding7.Callback;

public final class NoOpFloatListener implements Callback {
    @Override
    public final void onValueChanged(Object value, Object source) {
        Float v = (Float) value;
    }
}
