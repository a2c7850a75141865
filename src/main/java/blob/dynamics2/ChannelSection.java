/*
 * Models a channel's header in the data tree: color, name, the input taps and the source select.
 * Each setter keeps the slot or taps in a field where it has one, binds it under a ChannelKeys key
 * and labels or hides the tree node it gets back. getSourceSelect and colorMatches read back
 * through the SRC_SEL key.
 */
package blob.dynamics2;

import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.pref.DefaultingValue;
import blob.propertytree.ExportedProperty;
import blob.wing.ForwardingSource;
import blob.binding4.DelegatingObserver;
import blob.binding4.IntEqualityBinding;
import blob.binding7.Slot;
import blob.tree.TreeNode;

public class ChannelSection extends DataModelNode {
    @ExportedProperty(chKey = "color")
    public Slot<Integer> color;
    public SinkSection[] taps = new SinkSection[0];

    public DefaultingValue<String> nameModel;
    public ForwardingSource source;
    public DelegatingObserver<Integer> colorModel;

    @ExportedProperty(chKey = "name")
    public Slot<String> getName() {
        return nameModel;
    }

    /**
     * Compares colorValue with the source-select slot, not the color slot. It returns null when
     * getTyped finds no source select, so callers must check for null.
     */
    public Slot<Boolean> colorMatches(int colorValue) {
        Slot<Integer> src = getSourceSelect();
        if (src == null)
            return null;
        else
            return new IntEqualityBinding(colorValue, src);
    }

    public Slot<Integer> getSourceSelect() {
        return getTyped(ParamKeys.ChannelKeys.SRC_SEL);
    }

    public final void setColor(Slot<Integer> colour) {
        this.color = colour;
        // colorModel is replaced on each call and wraps the slot passed in.
        colorModel = new DelegatingObserver<>(colour);
        TreeNode color = bindTyped(ParamKeys.ChannelKeys.COLOR, colour);
        color.name = "Color";
        color.category = 19;
    }

    public final void setName(DefaultingValue<String> m) {
        this.nameModel = m;
        TreeNode name = bindTyped(ParamKeys.ChannelKeys.NAME, m);
        name.name = "Name";
        name.category = 13;
    }

    public final void setSources(SinkSection[] taps) {
        this.taps = taps;
        TypedContainer<SinkSection> node = new TypedContainer<>(SinkSection.class);
        for (SinkSection tap : taps) {
            node.addContainerChild(tap, false);
        }
        // The inputs node is hidden from the tree. The taps stay reachable through the INPUTS key
        // and the taps field.
        TreeNode inputNode = node.createNode();
        inputNode.setHidden();
        inputNode.category = 14;
        addNamed(node, ParamKeys.ChannelKeys.INPUTS);
    }

    public final void setSourceSelect(Slot<Integer> srcSel) {
        TreeNode sourceSelect = bindTyped(ParamKeys.ChannelKeys.SRC_SEL, srcSel);
        sourceSelect.name = "Src Sel";
        sourceSelect.setHidden();
        sourceSelect.category = 14;
    }
}
