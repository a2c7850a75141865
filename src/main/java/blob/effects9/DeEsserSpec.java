/*
 * Node type for the de-esser whose view depends on its variant: variant 0 produces no panel
 * (null), and any other variant produces a gate panel bound to this node type.
 */
package blob.effects9;

import blob.nodetype.NodeType;
import blob.editor.mixer.BasePanel;
import blob.editor.mixer.GatePanel;
import blob.screen.ActivityNavigator;

public final class DeEsserSpec extends NodeType {
    public final int variant;

    public DeEsserSpec(int id, int group, String name, String title, int variant) {
        super(name, id, group, title);
        this.variant = variant;
    }


    @Override
    public final BasePanel createView(ActivityNavigator frame) {
        switch (variant) {
            case 0:
                return null;

            default:
                return new GatePanel<>(frame, this);
        }
    }
}
