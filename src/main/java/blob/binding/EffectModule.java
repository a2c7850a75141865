/*
 * Base for a rack module that can host one of several effects. On an integer selection the module
 * looks up the matching Effect, resets it and installs it in its rack at the position given by
 * this module's size field. It also builds EffectInfo lists for menus, from explicit numbers, from
 * a contiguous range or grouped by category. It owns ChannelSend arrays for parameters and
 * defaults, which start empty until allocate fills them with fresh sends.
 */
package blob.binding;

import blob.send.ChannelSend;
import blob.fxchain.ConfigurableChannel;
import blob.propertytree.ExportedProperty;
import blob.e4.KeyedGroup;
import blob.model.DataModelNode;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class EffectModule extends DataModelNode implements Callback<Integer> {

	public final EffectRack<?> rack;
	public final int size;

	public EffectModule(EffectRack<?> rack, int size) {
		this.rack = rack;
		this.size = size;
	}

	public abstract EffectInfo[] getInfos();

	public abstract Effect<?> getEffect(int number);

	/**
	 * Only modules that are not a ConfigurableChannel count as fixed.
	 */
	public boolean isFixed() {
		return !(this instanceof ConfigurableChannel);
	}

	@ExportedProperty(chKey = "mdl", order = 1)
	public Slot<Integer> modSource;

	@Override
	public final void onValueChanged(Integer page, Object slot) {
		Effect<?> effect = this.getEffect(page);
		if (effect == null) {
			effect = new NoEffect(this);
		}
		effect.reset();
		this.rack.setEffect(effect, this.size);
	}

	public int selected = 0;
	public String name;

	public ChannelSend[] params = new ChannelSend[0];
	public ChannelSend[] defaults = new ChannelSend[0];

	/**
	 * Each number gives one entry, in the given order. getEffect must not return null for any of
	 * them, because EffectInfo reads the effect's name directly.
	 */
	public final EffectInfo[] toInfos(int[] allEffects) {
		ArrayList<EffectInfo> infos = new ArrayList<EffectInfo>();
		for (int number : allEffects) {
			Effect<?> effect = this.getEffect(number);
			EffectInfo info = new EffectInfo(effect, number);
			infos.add(info);
		}
		return infos.toArray(new EffectInfo[0]);
	}

	public ChannelSend getParam(int index) {
		// The index is offset by the rack's start position for this module. The base rack returns
		// 0 there, so the base mapping is rack.params[index].
		return this.rack.params[this.rack.getStartIndex(this.size) + index];
	}

	public final ArrayList<KeyedGroup<EffectInfo>> groupByCategory() {
		// The map is filled with every category in enum order first, so groups come out in
		// EffectType order whatever the order of the infos. An info whose category is null finds
		// no group and is skipped.
		LinkedHashMap<EffectType, KeyedGroup<EffectInfo>> groupMap = new LinkedHashMap<EffectType, KeyedGroup<EffectInfo>>();
		for (EffectType type : EffectType.values()) {
			groupMap.put(type, new KeyedGroup<EffectInfo>(type.label));
		}
		for (EffectInfo info : this.getInfos()) {
			KeyedGroup<EffectInfo> category = groupMap.get(info.category);
			if (category == null)
				continue;
			category.add(info);
		}
		ArrayList<KeyedGroup<EffectInfo>> effectGroups = new ArrayList<KeyedGroup<EffectInfo>>();
		for (KeyedGroup<EffectInfo> group : groupMap.values()) {
			// Categories that received no infos are left out of the result.
			if (group.items.isEmpty())
				continue;
			effectGroups.add(group);
		}
		return effectGroups;
	}

	public int getSize() {
		return this.size;
	}

	/**
	 * Collects the effects from first to last, stopping at the first missing one.
	 */
	public final EffectInfo[] getEffectRange(int first, int last) {
		ArrayList<EffectInfo> infos = new ArrayList<EffectInfo>();
		// Both bounds are inclusive; first > last gives an empty array.
		for (int scan = first; scan <= last; ++scan) {
			Effect<?> effect = this.getEffect(scan);
			if (effect == null)
				break;
			EffectInfo info = new EffectInfo(effect, scan);
			infos.add(info);
		}
		EffectInfo[] array = new EffectInfo[infos.size()];
		return infos.toArray(array);
	}

	/**
	 * Allocates and initializes the parameter and default scaffolds for this module.
	 */
	public final void allocate(int length) {
		// Both arrays are replaced, dropping any earlier sends. A length of 0 leaves them empty.
		this.params = new ChannelSend[length];
		this.defaults = new ChannelSend[length];
		for (int number = 0; number < this.params.length; number++) {
			this.params[number] = new ChannelSend();
			this.defaults[number] = new ChannelSend();
		}
	}

}
