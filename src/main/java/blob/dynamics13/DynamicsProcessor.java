/*
 * Base for every dynamics type. The constructor attaches the parent's graph, automation settings,
 * enabled flag, optional parallel node and sidechain, and subclasses then bind their own
 * parameters. setMode writes a type index back into the parent.
 */
package blob.dynamics13;

import blob.sections.ChannelCopy;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;

public class DynamicsProcessor extends ChannelCopy {

    public final DataModelNode model;

    public DynamicsProcessor(DynamicsParams parent) {
        super(parent.getGraph());
        // The parent must also be a DataModelNode, or this cast throws ClassCastException.
        this.model = (DataModelNode) parent;
        this.settings = parent.getAutomation();
        setEnabled(parent.getEnabled());
        DataModelLeaf leaf = parent.getParallel();
        if (leaf != null) {
            leaf.getInfo().name = "parallel";
            addContainerChild(leaf, false);
        }
        setFilter(parent.getSidechain());
    }

    @Override
    public final void setMode(int mode) {
        DataModelNode model = this.model;
        // Mode 2 sets index 0 and mode 4 sets index 5, with this processor as context; any other
        // mode leaves the index alone.
        if (mode == 2) {
            IndexedEqualizer eq = (IndexedEqualizer) model;
            eq.getIndex().set(0, this);
        } else if (mode == 4) {
            IndexedEqualizer eq = (IndexedEqualizer) model;
            eq.getIndex().set(5, this);
        }
    }
}
