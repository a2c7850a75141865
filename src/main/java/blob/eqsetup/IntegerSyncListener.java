/*
 * Callback that copies an incoming integer into param and skips the write when the value already
 * matches. param must be assigned before the first change arrives. A null value, or a null from
 * param.get(), throws when unboxed.
 */
package blob.eqsetup;

import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class IntegerSyncListener extends DataModelNode implements Callback {
    public final MixerBase<?> source;
    public final ProcessorModule target;
    public Slot<Integer> param;

    public IntegerSyncListener(ProcessorModule target, MixerBase<?> source) {
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object value, Object source) {
        Integer integer = (Integer) value;
        int intValue = integer;
        if ((param.get()).intValue() != intValue) {
            // The source argument is forwarded, not the source field of the same name.
            param.set(integer, source);
        }
    }
}
