/*
 * A named curve that offers exactly two options, Off built from 0 and 0, and On built from 1 and
 * onValue.
 */
package blob.binding4;

import blob.d5.Option;
import blob.param.curve.NamedLinearCurve;

public final class OnOffStates extends NamedLinearCurve {
    public final int onValue;

    public OnOffStates(String name, int onValue) {
        super(name);
        this.onValue = onValue;
    }

    @Override
    public final Option[] getOptions() {
        // A new array is built on each call.
        return new Option[]{new Option("Off", 0, 0), new Option("On", 1, this.onValue)};
    }
}
