/*
 * Holds ToggleHandler, which switches its owning module's dynamics between two nodes from an
 * integer state: 0 selects the Compressor sourceNode and 1 selects the LevelStrip targetNode.
 */
package blob.modulefactories;

import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.graph.PanelBuilder;

public final class ToggleFactory extends FactoryChannel<IndexedEqualizer, PanelBuilder> {
    public ToggleFactory(PanelBuilder factory) {
        super(factory);
    }

    public static final class ToggleHandler extends DataModelNode implements IndexedEqualizer, blob.binding7.Callback {
        public Compressor sourceNode;
        public blob.strips3.LevelStrip targetNode;
        public blob.binding7.Slot<Integer> stateSource;
        public final blob.module.ProcessorModule owner;

        public ToggleHandler(blob.module.ProcessorModule owner) {
            this.owner = owner;
        }

        @Override
        public final void onValueChanged(Object value, Object source) {
            // The value must be an Integer: another type fails this cast, and null fails the
            // unboxing below.
            Integer integer = (Integer) value;
            int intValue = integer;
            blob.module.ProcessorModule module = this.owner;
            if (intValue == 0) {
                module.setDynamics(sourceNode);
                return;
            }
            // Any other value leaves the dynamics unchanged.
            if (integer.intValue() == 1) {
                module.setDynamics(targetNode);
            }
        }

        @Override
        public final blob.binding7.Slot<Integer> getIndex() {
            // Returns stateSource, which stays null until it is assigned.
            return stateSource;
        }
    }
}
