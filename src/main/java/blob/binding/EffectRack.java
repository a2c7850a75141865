/*
 * Abstract rack that keeps one Effect per slot in two parallel places: a plain list, and a typed
 * container child registered under RACKS. It also holds its modules and a shared ChannelSend
 * array. initEffects creates both stores filled with NoEffect placeholders, and setEffect and
 * getEffects rely on them existing. setEffect then swaps one slot in both stores at once.
 */
package blob.binding;

import blob.send.ChannelSend;
import blob.propertytree.ExportedProperty;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.model.Node2;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EffectRack<T extends EffectModule> extends DataModelNode {

	/**
	 * Creates the given number of fresh automation sources.
	 */
	public static ChannelSend[] createParams(int size) {
		ChannelSend[] parameters = new ChannelSend[size];
		for (int i = 0; i < size; i++) {
			parameters[i] = new ChannelSend();
		}
		return parameters;
	}

	/**
	 * Position of the given module's first entry in the automation source array.
	 */
	public int getStartIndex(int fxIndex) {
		// The base version returns 0 for any module.
		return 0;
	}

	public ArrayList effects;
	public @ExportedProperty T[] modules;
	public ChannelSend[] params;
	public Slot<Float> bound;

	public final List<T> getEffects(int choice) {
		List<Effect<?>> effects = this.getEffectList(choice);
		if (effects.isEmpty()) {
			return new ArrayList<T>();
		}
		// The first effect's count is used as the start index into modules, and the sublist takes
		// one module per effect. Example: a first count of 2 with 3 effects yields modules 2 to 4.
		// After initEffects the first placeholder is NoEffect(0), so the offset is 0.
		int offset = effects.get(0).getCount();
		int count = effects.size() + offset;
		// Arrays.asList wraps the array without copying, so the returned sublist writes through to
		// modules.
		List<T> copy = Arrays.asList(this.modules);
		return copy.subList(offset, count);
	}

	public int getGroupCount() {
		return 1;
	}

	@Deprecated
	public int getCount() {
		return this.effects.size();
	}

	public ArrayList<Effect<?>> getSecondaryList() {
		return new ArrayList<Effect<?>>(0);
	}

	public ChannelState getSlotInfo(int i, int i2) {
		ChannelState slot = new ChannelState(i);
		EffectModule m = this.modules[i];
		// The module at index i needs at least two entries in both params and defaults.
		slot.slotA = m.params[0];
		slot.slotB = m.params[1];
		slot.slotC = m.defaults[0];
		slot.slotD = m.defaults[1];
		return slot;
	}

	public List<Effect<?>> getEffectList(int index) {
		return this.effects;
	}

	public final void initEffects(int size) {
		TypedContainer<Effect> pageList = new TypedContainer<Effect>(Effect.class);
		ArrayList<Effect> effectList = new ArrayList<Effect>(size);
		for (int i = 0; i < size; i++) {
			// Each placeholder carries its slot index, which NoEffect reports as its count and
			// offset.
			NoEffect e = new NoEffect(i);
			pageList.addContainerChild(e, false);
			effectList.add(e);
		}
		this.effects = effectList;
		this.addNamed(pageList, ParamKeys.RACKS);
	}

	public final void setEffect(Effect effect, int index) {
		this.effects.set(index, effect);
		TypedContainer<Effect> fxList = this.getTypedContainer(ParamKeys.RACKS);
		// The list slot and the RACKS child are replaced together. The list keeps child keys equal
		// to positions, so the slot index is the child position.
		Node2 oldChild = fxList.getChild(index);
		fxList.setChild(oldChild, effect, true);
	}

}
