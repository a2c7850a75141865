/*
 * Holds SwitchHandler, which turns an integer state into a choice among three gate nodes of its
 * owning module: 0 selects offNode, 1 selects onNode and 2 selects outputNode.
 */
package blob.modulefactories;

import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.graph.PanelBuilder;
import blob.binding7.Callback;

public final class SwitchFactory extends FactoryChannel<IndexedEqualizer, PanelBuilder> {
    public SwitchFactory(PanelBuilder factory) {
        super(factory);
    }

    public static final class SwitchHandler extends DataModelNode implements IndexedEqualizer, Callback<Integer> {
        /**
         * The node fields are set from outside; the constructor assigns only owner.
         */
        public blob.strips3.LevelStrip outputNode;
        public Gate offNode;
        public blob.strips3.LevelStrip onNode;
        public blob.binding7.Slot<Integer> stateSource;
        public final blob.module.ProcessorModule owner;

        public SwitchHandler(blob.module.ProcessorModule owner) {
            this.owner = owner;
        }

        @Override
        public final void onValueChanged(Integer integer, Object source) {
            // A null value throws NullPointerException here when unboxed.
            int intValue = integer;
            blob.module.ProcessorModule module = this.owner;
            if (intValue == 0) {
                module.setGate(offNode);
                return;
            }
            if (integer.intValue() == 1) {
                module.setGate(onNode);
                return;
            }
            // Values other than 0, 1 and 2 leave the gate as it is.
            if (integer.intValue() == 2) {
                module.setGate(outputNode);
            }
        }

        @Override
        public final blob.binding7.Slot<Integer> getIndex() {
            // Returns stateSource, which stays null until it is assigned.
            return stateSource;
        }
    }
}
