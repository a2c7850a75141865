/*
 * Base settings for the channel strip: an ordered list of strip items, an auto-layout flag, and
 * accessors for fader, slider and channel-button settings that subclasses supply. The constructor
 * fills the default order through resetItems, so each instance starts with eleven items and auto
 * layout on. swapSoloAndFader reorders that list, and buildSettingsItems produces the single
 * auto-layout option for the settings screen.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.autolayout.AutoLayoutSetting;
import blob.util2.ListUtils;
import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;
import blob.listeners.IntListener;
import blob.settings7.Option;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public abstract class ChannelStripsConfig {

	@FieldBinding(value = "items")
	public final List<ChsItemConfig> items = new ArrayList<>();

	@FieldBinding(value = "autoResizeHiddenItems")
	@Deprecated
	public boolean autoResizeHiddenItems = false;

	@FieldBinding(value = "autoLayout")
	public boolean autoLayoutMode = true;

	public abstract FaderBehaviorSettings getFaderSettings();
	public abstract KnobSettings getSliderSettings();
	public abstract ChannelButtonSettings getChannelButtonSettings();

	/**
	 * Runs resetItems before any subclass field is initialised, so resetItems may touch only
	 * fields declared in this class.
	 */
	public ChannelStripsConfig() {
		resetItems();
	}

	/**
	 * Each call returns a new list holding one option bound to an AutoLayoutSetting on this
	 * config, which reports layout changes to the given listener.
	 */
	public final ArrayList <Option<?>> buildSettingsItems (DevsonObject devson, IntListener layoutChangeListener) {
		ArrayList <Option<?>> items = new ArrayList<>();
		Option opt;

		opt = new Option("Auto layout");
		opt.hint = "chsAutoLayout.help";
		opt.binding = new AutoLayoutSetting(this, devson, layoutChangeListener);

		items.add(opt);

		return items;
	}

	/**
	 * Takes the last index of each id and hands both to ListUtils.moveElement. It does nothing
	 * when either id is missing, and an item with a null id throws here because equals is called
	 * on it.
	 */
	public final void swapSoloAndFader() {
		var lstItems = items;

		int soloIndex = -1;
		int faderIndex = -1;

		for (int i = 0; i < lstItems.size(); i++) {
			var item = lstItems.get(i);
			if (item.id.equals("solo")) soloIndex = i;
			if (item.id.equals("fader")) faderIndex = i;
		}

		if (soloIndex == -1 || faderIndex == -1) return;

		ListUtils.moveElement(lstItems, soloIndex, faderIndex);
	}

	/**
	 * Refills the final list in place and also resets both layout flags to their defaults.
	 */
	public final void resetItems() {
		var lstItems = items;
		lstItems.clear();

		autoLayoutMode = true;
		autoResizeHiddenItems = false;

		ChsItemConfig
				item;

		lstItems.add(new ChsItemConfig("inSrc"));

		{
			// Gain is the only default item with extras: a ro flag and knob click, long-click and
			// double-click codes of 1, 1 and 0.
			item = new ChsItemConfig("gain");
			item.extra.putBoolean("ro", true);

			item.extra.putInt(1, "knobClick");
			item.extra.putInt(1, "knobLongClick");
			item.extra.putInt(0, "knobDoubleClick");

			lstItems.add(item);
		}

		lstItems.add(new ChsItemConfig("info"));
		lstItems.add(new ChsItemConfig("gateDiag"));
		lstItems.add(new ChsItemConfig("peq"));
		lstItems.add(new ChsItemConfig("dynDiag"));
		lstItems.add(new ChsItemConfig("chBtn"));
		lstItems.add(new ChsItemConfig("mute"));
		lstItems.add(new ChsItemConfig("solo"));
		lstItems.add(new ChsItemConfig("pan"));
		lstItems.add(new ChsItemConfig("fader"));
	}
}
