/*
 * A send leaf that defers name resolution to its parent and displays as the parent's display name,
 * a space and its own node name; SendTrack creates one for each leaf.
 */
package blob.mixer15;

import blob.model.DataModelLeaf;
import blob.tree.TreeNode;
import blob.binding7.Slot;

public final class SendNode extends DataModelLeaf {
		@Override
		public final String resolveName(String input) {
			return getParent().resolveName(input);
		}

		@Override
		public final String getDisplayName() {
			return getParent().getDisplayName() + " "+ getNodeName();
		}
		public SendNode(TreeNode config, Slot<?> o) {
			super(config, o);
		}
	}
