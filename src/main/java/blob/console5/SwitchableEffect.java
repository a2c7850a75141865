/*
 * A node type with a fixed variant chosen at construction: variant 0 builds a PanelHolder view,
 * and any other value builds a ValuePanel, both wrapping this node.
 */
package blob.console5;

import blob.editor.mixer.BasePanel;
import blob.editor.mixer.ValuePanel;
import blob.nodetype.NodeType;
import blob.groups.PanelHolder;
import blob.screen.ActivityNavigator;

public final class SwitchableEffect extends NodeType {
    public SwitchableEffect(int value, int value2, String name, String param, int type) {
        super(name, value, value2, param);
        this.variant = type;
    }

    @Override
    public final BasePanel createView(ActivityNavigator navigation) {
        switch (variant) {
            case 0:
                return new PanelHolder<>(navigation, this);
            default:
                return new ValuePanel<>(navigation, this);
        }
    }

    public final int variant;
}
