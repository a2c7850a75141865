package blob.binding;

import blob.effects7.GeqEffect;
import blob.rack3.ParamKeys;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.model.TypedContainer;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public abstract class Effect<T extends EffectModule> extends DataModelNode {

	public Effect(EffectModule module) {
		this.module = (T) module;
	}

	public abstract void reset();

	public abstract String getName();

	public abstract EffectType getCategory();

	public final T module;

	/**
	 * The value bound under name, as bindByName gives it; callers use all three names.
	 */
	public final <V> Slot<V> getSlot(String name) {
		return bindByName(name);
	}

	public final <V> Slot<V> findSlot(String name) {
		return bindByName(name);
	}

	public final <V> Slot<V> getParam(String name) {
		return bindByName(name);
	}

	/**
	 * bindValue under the names that the effects call to bind their controls.
	 */
	public final TreeNode addControl(String key, Slot<?> value) {
		return bindValue(key, value);
	}

	public final TreeNode bindName(String key, Slot<?> value) {
		return bindValue(key, value);
	}

	public final TreeNode bindNamed(String key, Slot<?> value) {
		return bindValue(key, value);
	}

	public final TreeNode bindLabeled(String key, Slot<?> value) {
		return bindValue(key, value);
	}

	/**
	 * Recursively resets all bound values below the given node: switches are turned
	 * off, numeric values go back to their parameter's default.
	 */
	public static void applyDefaults(Node2 parameterGroup, Object trigger) {
		// Iterates over a snapshot of the children, so changes made while setting values do not
		// disturb this pass.
		ArrayList<Node2> allChildren = new ArrayList<Node2>(parameterGroup.getChildren());

		for (Node2 child : allChildren) {
			Slot valueBinding = child.getValueBinding();
			if (valueBinding != null) {
				Parameter2 info = valueBinding.getParameter();
				Object value = valueBinding.get();
				// Booleans reset even without a parameter. Float and Integer need one, and other
				// types are left as they are. A node with a binding is never descended into.
				if (value instanceof Boolean) {
					valueBinding.set(false, trigger);
					continue;
				} else if (info == null) {
					continue;
				} else if (value instanceof Float) {
					valueBinding.set(info.fromLinear(info.getDefaultValue()), trigger);
					continue;
				} else if (value instanceof Integer) {
					// The integer default is truncated from the converted float.
					valueBinding.set((int) info.fromLinear(info.getDefaultValue()), trigger);
				}
				continue;
			}
			Effect.applyDefaults(child, trigger);
		}
	}

	public boolean isRoutable() {
		return this instanceof GeqEffect;
	}

	public int getCount() {
		return this.module.size;
	}

	public int getOffset() {
		return this.module.getSize();
	}

	/**
	 * @return subtitle or null
	 */
	public String getSubtitle() {
		return null;
	}

	/**
	 * Returns the first child control whose parameter flags have bits 1 and 2 set,
	 * otherwise the last one with bit 1 set, or null.
	 */
	public final Slot<Float> findControl() {
		Slot<Float> backUp = null;
		for (Node2 paramGroup : this.getChildren()) {
			Slot child = paramGroup.getValueBinding();
			if (child == null)
				continue;
			if (child.getParameter() == null)
				continue;
			int bloc = child.getParameter().getOptionIndex();
			if ((bloc & 1) == 0)
				continue;
			if ((bloc & 2) != 0) {
				return child;
			}
			backUp = child;
		}
		return backUp;
	}

	/**
	 * given an effect, get the list of page children
	 * 
	 * @return a list of control instances
	 */
	public final List<ParamItem> getControls() {
		TypedContainer pageList = this.getTypedContainer(ParamKeys.PAGES);
		if (pageList == null) {
			return new ArrayList<ParamItem>(0);
		}
		return pageList.getChildrenOfType();
	}

	public void setControl(int index, Object trigger) {
		List<ParamItem> controls = this.getControls();
		// With pages, an index past the end does nothing and a negative one throws. Without pages,
		// the whole effect is reset regardless of index.
		if (!controls.isEmpty()) {
			if (index >= controls.size()) {
				return;
			}
			ParamItem control = controls.get(index);
			control.applyAll(trigger);
			return;
		}
		Effect.applyDefaults(this, trigger);
	}

	public void applyAll(Object trigger) {
		Effect.applyDefaults(this, trigger);
	}

}
