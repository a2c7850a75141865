/*
 * Model node whose getIndex always returns null, so it offers callers of IndexedEqualizer no index
 * slot.
 */
package blob.eqsetup;

import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.binding7.Slot;

public final class NullParamProvider extends DataModelNode implements IndexedEqualizer {
    @Override
    public final Slot<Integer> getIndex() {
        return null;
    }
}
