/*
 * A NodeType whose createView returns null; the constructor passes all four arguments to NodeType
 * unchanged.
 */
package blob.deess;

import blob.nodetype.NodeType;
import blob.editor.mixer.BasePanel;
import blob.screen.ActivityNavigator;

public final class DeEssEffect extends NodeType {
    @Override
    public final BasePanel createView(ActivityNavigator activityNavigator) {
        return null;
    }

    public DeEssEffect(int i, int i2, String str, NodeType.Acceptor acceptor) {
        super(i, i2, str, acceptor);
    }
}
