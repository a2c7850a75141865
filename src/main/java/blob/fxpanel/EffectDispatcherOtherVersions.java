package blob.fxpanel;

/*
 * Code of another version that the shrinker had merged into EffectDispatcher and that nothing
 * calls: no file calls the static sumOffsets. proto.Ints stands in no file. It stays out of the
 * build (README).
 */

import blob.proto.Ints;

final class EffectDispatcherOtherVersions {
    public static int sumOffsets(int base, int third, int fourth, int fifth) {
        // Only base goes through Ints.sizeOf; the other three values are added unchanged.
        return Ints.sizeOf(base) + third + fourth + fifth;
    }
}
