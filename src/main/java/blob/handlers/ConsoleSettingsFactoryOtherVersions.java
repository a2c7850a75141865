package blob.handlers;

/*
 * Code of another version that the shrinker had merged into ConsoleSettingsFactory and that nothing
 * calls: no file calls the static resetAndCreateList. points.ValuePoint stands in no file. It stays
 * out of the build (README).
 */

import blob.points.ValuePoint;

import java.util.ArrayList;

final class ConsoleSettingsFactoryOtherVersions {
    /**
     * The point is reset before the fresh empty list is returned.
     */
    public static ArrayList resetAndCreateList(ValuePoint valuePoint) {
        valuePoint.reset();
        return new ArrayList<>();
    }
}
