/*
 * Holds one gang's settings: the channel indices it links, the scope ids it covers, its name and
 * enabled flag, plus a mode value that carries no binding.
 */
package org.dranevik.mixingstation.core.ganging;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class ChannelGangConfig {

	@FieldBinding(value = "channelIds")
	public List<Integer> channelIndices = new ArrayList<>();

	@FieldBinding(value = "scopeIds")
	public List<Integer> scopeIds = new ArrayList<>();

	@FieldBinding(value = "name")
	public String name = "";

	@FieldBinding(value = "enabled")
	public boolean enabled;
	public int mode = 0;

	/**
	 * Appends nine fixed scope ids in this order without clearing the list first, so a second call
	 * duplicates them.
	 */
	public void addDefaultScopes() {
		scopeIds.add(2);
		scopeIds.add(9);
		scopeIds.add(3);
		scopeIds.add(4);
		scopeIds.add(5);
		scopeIds.add(6);
		scopeIds.add(7);
		scopeIds.add(8);
		scopeIds.add(11);
	}
}
