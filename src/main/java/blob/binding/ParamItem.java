/*
 * Declares container nodes that can apply their defaults to a target. It has two data-model node
 * types: one named by its index and one by a given string. Both pass to Effect.applyDefaults.
 */
package blob.binding;

import blob.model.ContainerNode;
import blob.model.DataModelNode;

public interface ParamItem extends ContainerNode {
	void applyAll(Object target);

	public static class IndexedItem extends DataModelNode implements ParamItem {
		public final int index;

		public IndexedItem(int index) {
			this.index = index;
			// The name counts from 1, so index 0 shows as "1".
			this.getInfo().name = String.valueOf(index + 1);
		}

		@Override
		public final void applyAll(Object target) {
			Effect.applyDefaults(this, target);
		}
	}

	public static class NamedItem extends DataModelNode implements ParamItem {
		public NamedItem(String name) {
			this.getInfo().name = name;
		}

		@Override
		public final void applyAll(Object target) {
			Effect.applyDefaults(this, target);
		}
	}
}
