/*
 * Builds an effect rack for a mixer device as one module array: 16 FX slots with their preferences
 * registered, then 32 EqRack modules, then count MultiEffect modules. The effects list is then cut
 * into three subList views at 16 and 48. getEffectList picks a view by category and slices the
 * third view into 16-wide premium groups, and getSecondaryList offers FX, EQ and one entry per
 * full premium group.
 */
package blob.fxrack;

import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.bindings3.IndexedChoice;
import blob.param.curve.TextLabel;
import blob.dispatch2.Registry;
import blob.effects16.EffectTypeAdapter;
import blob.eqrack.EqRack;
import blob.mixerfx.EffectCatalog;
import blob.d5.Holder;
import blob.items.ThemeSupport;
import blob.dm7.MixerDevice;
import blob.param4.Parameter2;
import blob.paths2.RackPaths;
import blob.pitch.EffectBase;
import blob.pitch.EffectSlot;
import blob.pitch.ReverbParamFactory;
import blob.pref.PrefFactory;
import blob.fx5.MultiEffect;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FxBank extends EffectRack<EffectBase> {
	public final int stripsPerGroup;
	public final int premiumCount;

	public final List<Effect<?>> firstGroup;
	public final List<Effect<?>> secondGroup;
	public final List<Effect<?>> thirdGroup;

	/**
	 * Count 32 gives 80 modules and premiumCount 2; with count 40, premiumCount is still 2,
	 * because integer division drops the remainder.
	 */
	public FxBank(MixerDevice device, RackPaths paths, int count) {
		int totalEffects = 48 + count;
		this.stripsPerGroup = 16;
		this.premiumCount = count / 16;

		initEffects(totalEffects);

		modules = new EffectBase[totalEffects];
		for (int i = 0; i < 16; i++) {
			EffectBase[] mods = modules;
			EffectCatalog rack = new EffectCatalog(this, i, i, device);
			rack.selected = 2;
			Registry registry = device.registry;
			PrefFactory prefs = device.prefs;
			rack.mixBalance = prefs.scopedFloatPref(
				"FX/FX," + i + "/MixBalance",
				0.0f,
				new TextLabel(0.0f, 100.0f, 1.0f, " %", "Mix", 1.0f));
			registry.put(rack.mixBalance);

			// The key uses i, like the others. The slot index and i come from the same loop value
			// passed to FxSlot.
			rack.bypass = device.prefs.booleanPref("FX/FX," + i + "/Bypass", false);
			registry.put(rack.bypass);

			Slot<String> nameSlot = device.prefs.stringPref(ThemeSupport.join(i, "FX/FX,", "/Param/PluginName"), EffectCatalog.effectNames[0]);
			registry.put(nameSlot);

			Slot<String> libSlot = device.prefs.stringPref(ThemeSupport.join(i, "FX/FX,", "/Param/LibraryName"), EffectCatalog.effectNames[0]);
			registry.put(libSlot);

			rack.slotSize = device.prefs.resourcePref(1, "FX/FX," + i + "/Param/SlotSize");
			registry.put(rack.slotSize);

			// Each slot gets 64 bank values, each registered and keyed by both the slot i and the
			// bank index j.
			rack.bank = new ReverbParamFactory[64];
			for (int j = 0; j < rack.bank.length; j++) {
				ReverbParamFactory factory = new ReverbParamFactory(registry, EffectTypeAdapter.concat("FX/FX,", i, j, "/Param/Bank/Value,"), 0.0f);
				registry.put(factory);
				rack.bank[j] = factory;
			}

			IndexedChoice choice = new IndexedChoice((Slot) new EffectSlot.PluginNameBinding(nameSlot, rack, Collections.singletonList(libSlot)), EffectCatalog.effectNames, (Parameter2) null);
			choice.defaultIndex = -1;
			// The listener is added and onValueChanged is then called with the current value, so
			// the rack is set up from the initial plugin name now and also follows later changes.
			rack.modSource = choice;
			choice.addListener(rack);
			rack.onValueChanged(rack.modSource.get(), null);
			mods[i] = rack;
		}

		for (int i = 0; i < 32; i++) {
			int moduleIndex = 16 + i;
			modules[moduleIndex] = new EqRack(this, moduleIndex, i, device, paths);
		}

		for (int i = 0; i < count; i++) {
			int moduleIndex = 48 + i;
			// Group and position split i by 16: i = 20 gives group 1, position 4, at module index
			// 68.
			int group = i / stripsPerGroup;
			modules[moduleIndex] = new MultiEffect(this, moduleIndex, group, i - stripsPerGroup * group, device, paths);
		}

		ArrayList list = this.effects;
		// These are views backed by effects, so effects must not change size after this point.
		this.firstGroup = list.subList(0, 16);
		this.secondGroup = list.subList(16, 48);
		this.thirdGroup = list.subList(48, totalEffects);
	}

	@Override
	public final ArrayList getSecondaryList() {
		ArrayList<Holder> list = new ArrayList<>(3);
		// FX comes first and EQ last; the premium codes 3 to 6 are the same numbers getEffectList
		// slices as premium groups, and one is added per full group, up to four.
		list.add(Holder.withCode(0, "FX"));

		int premiums = premiumCount;
		if (premiums > 0) {
			list.add(Holder.withCode(3, "Premium A"));
		}
		if (premiums > 1) {
			list.add(Holder.withCode(4, "Premium B"));
		}
		if (premiums > 2) {
			list.add(Holder.withCode(5, "Premium C"));
		}
		if (premiums > 3) {
			list.add(Holder.withCode(6, "Premium D"));
		}

		list.add(Holder.withCode(1, "EQ"));
		return list;
	}

	@Override
	public final List<Effect<?>> getEffectList(int category) {
		if (category == 0) {
			return firstGroup;
		}
		if (category == 1) {
			return secondGroup;
		}
		List<Effect<?>> list = thirdGroup;
		if (category == 2) {
			return list;
		}

		// Category 3 maps to third-group range 0–16 and category 4 to 16–32; with count 32,
		// category 5 gives base 32, which equals the size, so it returns an empty list.
		int base = stripsPerGroup * (category - 3);
		int start = stripsPerGroup * (category - 2);
		if (base >= list.size()) {
			return new ArrayList<>();
		}
		return list.subList(base, start);
	}
}
