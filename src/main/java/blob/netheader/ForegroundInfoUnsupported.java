/*
 * Producer that always fails: getForegroundInfo2 throws IllegalStateException, stating that
 * expedited work needs a Worker that implements getForegroundInfo().
 */
package blob.netheader;

import blob.result2.Producer;
import blob.lang.ArityFunction;

public final class ForegroundInfoUnsupported extends ArityFunction implements Producer {
    @Override
    public final Object getForegroundInfo2() {
        throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
    }

    /**
     * The arity is passed on unchanged to ArityFunction.
     */
    public ForegroundInfoUnsupported(int arity) {
        super(arity);
    }
}
