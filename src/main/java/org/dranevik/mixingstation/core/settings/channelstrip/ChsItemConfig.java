package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.devson.DevsonObject;
import blob.json.CollectProperty;

public class ChsItemConfig {

	@CollectProperty(value = "id")
	public String id;

	@CollectProperty(value = "height")
	public float height;

	@CollectProperty(value = "heightP")
	public float heightP;

	@CollectProperty(value = "disableFill")
	public boolean disableFill;

	/**
	 * Not persisted, so it is false after loading.
	 */
	public boolean fillEnabled;

	@CollectProperty(value = "extra")
	public DevsonObject extra;

	/**
	 * disableFill wins: fill needs fillEnabled set and disableFill clear.
	 */
	public boolean isFillEnabled() {
		return !disableFill && fillEnabled;
	}

	public ChsItemConfig(String id) {
		extra = new DevsonObject();
		this.id = id;
	}

	/**
	 * Ensures extra is never null for loaded items.
	 */
	public ChsItemConfig() {
		extra = new DevsonObject();
	}

	// Leaves extra unset
	public ChsItemConfig(int ignored) {}
}
