/*
 * Holds a delay's on switch and time: each setter stores the slot, exported as dly.on or dly.time,
 * and binds it under the shared ON or TIME key.
 */
package blob.dynamics2;

import blob.model.DataModelNode;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

public class DelaySection extends DataModelNode {
    @ExportedProperty(chKey = "dly.on")
    public Slot<Boolean> enabled;
    @ExportedProperty(chKey = "dly.time")
    public Slot<Float> time;

    public final void setTime(Slot<Float> model) {
        this.time = model;
        bindTyped(ParamKeys.TIME, model);
    }

    public final void setEnabled(Slot<Boolean> model) {
        this.enabled = model;
        bindTyped(ParamKeys.ON, model);
    }
}
