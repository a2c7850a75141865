/*
 * Extends BaseCounter with a final limit, stored next to the start value passed up.
 */
package blob.stroke;

import blob.stroke.BaseCounter;

public final class LimitedCounter extends BaseCounter {
    public final int limit;

    public LimitedCounter(int start, int limit) {
        super(start);
        this.limit = limit;
    }
}
