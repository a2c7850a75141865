package blob.strip;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.Compressor;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;

/**
 * Dynamics mode of an attachment node. The only mode, "COMP", puts the compressor on the owner
 * module; any other index is ignored.
 */
public final class CompressorProcessor extends DataModelNode implements IndexedEqualizer, Callback<Integer> {

    /** Stored mode texts, in index order. */
    public static final String[] MODES = {"COMP"};

    public final ProcessorModule owner;
    public Compressor compressor;
    public Slot<Integer> mode;

    public CompressorProcessor(ProcessorModule owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Integer index, Object source) {
        if (index != null && index == 0) {
            owner.setDynamics(compressor);
        }
    }

    @Override
    public Slot<Integer> getIndex() {
        return mode;
    }
}
