/*
 * Holds a setting's key, text fields, display order and visibility, plus an optional value slot;
 * hasBinding reports whether that slot is set. The node constructor takes the key from the node
 * model's display name and the slot from the node, while the label constructor leaves the slot
 * null.
 */
package blob.settings7;

import blob.model.Node2;
import blob.binding7.Slot;

public class Option<T> {

	public String key;
	public String title;
	public String tooltip;
	public String path;
	public String hint;
	public int order = 0;
	public boolean visible;
	public Slot<T> binding;

	public boolean hasBinding() {
		return binding != null;
	}

	public Option(String label) {
		key = label;
	}

	public Option(Node2 node) {
		key = node.getModel().getDisplayName();
		binding = node.getValueBinding();
	}

	public Option(String key, Slot<T> binding) {
		this.key = key;
		this.binding = binding;
	}

	public Option() {
	}
}
