/*
 * One channel-strip item: its id, two height values, two fill flags and a free-form extra object
 * that every constructor but the int one creates.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;

public class ChsItemConfig {

	@FieldBinding(value = "id")
	public String id;

	@FieldBinding(value = "height")
	public float height;

	@FieldBinding(value = "heightP")
	public float heightP;

	@FieldBinding(value = "disableFill")
	public boolean disableFill;

	/**
	 * Carries no FieldBinding, unlike the other fields.
	 */
	public boolean fillEnabled;

	@FieldBinding(value = "extra")
	public DevsonObject extra;

	/**
	 * Fill applies only when fillEnabled is set and disableFill is not.
	 */
	public boolean isFillEnabled() {
		return !disableFill && fillEnabled;
	}

	public ChsItemConfig(String id) {
		extra = new DevsonObject();
		this.id = id;
	}

	/**
	 * Leaves id null but still creates extra.
	 */
	public ChsItemConfig() {
		extra = new DevsonObject();
	}

	// Leaves extra unset
	public ChsItemConfig(int ignored) {}

	/**
	 * Copies every field; extra is copied too, so the two configs share no object.
	 */
	public ChsItemConfig(ChsItemConfig other) {
		id = other.id;
		height = other.height;
		heightP = other.heightP;
		disableFill = other.disableFill;
		fillEnabled = other.fillEnabled;
		extra = other.extra != null ? other.extra.copy() : null;
	}
}
