package blob.handlers;

/*
 * Code of another version that the shrinker had merged into DataFactory and that nothing calls. No
 * file calls the static addAndCreatePoint, and no creator hands a DataFactory in as an ArrayFactory,
 * so get(int) is never called; that interface is dropped from its implements list.
 * factories.ArrayFactory and points.ValuePoint stand in no file. It stays out of the build
 * (README).
 */

import blob.points.ValuePoint;

import java.util.ArrayList;

final class DataFactoryOtherVersions {
    /**
     * Stores the given point and returns a new one. The constructor takes f before n, the reverse
     * of this method's parameters.
     */
    public static ValuePoint addAndCreatePoint(ArrayList list, ValuePoint valuePoint, int n, float f) {
        list.add(valuePoint);
        return new ValuePoint(f, n);
    }

    // methods of interfaces that no creator hands DataFactory in for:
    @Override
    public Object get(int n) {
        return new Object[n];
    }
}
