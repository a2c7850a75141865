package blob.remote2;

/*
 * A case of another version that the shrinker had merged into CallbackDispatcher and that nothing
 * selects. Every creator of CallbackDispatcher passes a constant kind (0-10, 12-16, 18-22; 5 only
 * in the left-out DimensLibraryCopies): none passes kind 11, so case 11 of getLabel is never
 * reached. Its type stands in no file. It stays out of the build (README).
 */

import blob.channeleq.EqBandBuilder;

final class CallbackDispatcherOtherVersions {
    // CallbackDispatcher.getLabel(), switch (kind):
    void cases0(int kind) {
        switch (kind) {
            case 11:
                return ((EqBandBuilder) target).source.findParam("sndTap");
        }
    }
}
