/*
 * Concrete VocalShiftBase that adds nothing and passes session and tx straight through.
 */
package blob.vocalshift;

import blob.session11.DspSession;

public final class VocalShiftDefault extends VocalShiftBase {
    public VocalShiftDefault(DspSession session, int tx) {
        super(session, tx);
    }
}
