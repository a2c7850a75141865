package blob.strip;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.Gate;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;

/**
 * Gate mode of an attachment node: index 0 puts the gate on the owner module, index 1 the duck.
 * Any other index is ignored.
 */
public final class GateProcessor extends DataModelNode implements IndexedEqualizer, Callback<Integer> {

    /** Stored mode texts, in index order. */
    public static final String[] MODES = {"GATE", "DUCK"};

    public final ProcessorModule owner;
    public Gate gate;
    public Gate duck;
    public Slot<Integer> mode;

    public GateProcessor(ProcessorModule owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Integer index, Object source) {
        if (index == null) {
            return;
        }
        if (index == 0) {
            owner.setGate(gate);
        } else if (index == 1) {
            owner.setGate(duck);
        }
    }

    @Override
    public Slot<Integer> getIndex() {
        return mode;
    }
}
