/*
 * Binds a channel to whatever module its embedded ChannelSelect routes to, posting each route
 * change as a kind 0 ConnectionTask on the scheduler instead of binding at once. Settings, start
 * and deactivation are forwarded to the selector, and getIndex prefers the index of the selector's
 * layer item. Subclasses supply initState, which runs after construction and again after each
 * settings load.
 */
package blob.channel;

import java.util.ArrayList;
import java.util.Iterator;

import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.module.ProcessorModule;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.param3.Listener;

public abstract class DynamicChannel extends Channel implements Listener {
	public final ChannelSelect select;

	public DynamicChannel(String name, AppComponents components) {
		super(name, components);
		this.select = new ChannelSelect(components);
		// active3 keeps the selector from adding its own index listener in activate.
		this.select.active3 = true;
		this.select.addListener(this);
		this.initState();
	}

	@Override
	public final void onValueChanged(Object value, int index, boolean flag) {
		ProcessorModule route = this.select.route;
		this.scheduler.post(new ConnectionTask(0, this, route));
	}

	@Override
	public final NamedList<ChannelNode> getLabelSource() {
		NamedList<ChannelNode> labels = super.getLabelSource();
		ArrayList children = this.select.getLabelSource().items.get(0).children;
		Iterator iterator = children.iterator();

		// Adds the node of the selected source when it has entries of its own
		ChannelNode node;
		// Looks for the selector's source node whose key3 equals the current source; in
		// ChannelSelect's tree only Current layer and Layer have children, so sources 0 and 1 add
		// nothing.
		do {
			if (!iterator.hasNext()) {
				return labels;
			}

			node = (ChannelNode) iterator.next();
		} while (!node.key3.equals(this.select.source));

		if (!node.children.isEmpty()) {
			labels.items.add(0, node);
		}

		return labels;
	}

	@Override
	public final void onStart() {
		this.select.onStart();
	}

	@Override
	public void loadSettings(DevsonObject settings, boolean flag) {
		// The selector loads source and offsets before the superclass settings, and initState runs
		// last.
		this.select.loadSettings(settings, flag);
		super.loadSettings(settings, flag);
		this.initState();
	}

	@Override
	public final void saveSettings(DevsonObject settings) {
		this.select.saveSettings(settings);
		super.saveSettings(settings);
	}

	@Override
	public final void deactivate() {
		this.select.scheduleDeactivate();
		super.deactivate();
	}

	@Override
	public final void onTrigger() {
	}

	@Override
	public final void onActiveChanged(boolean active) {
		if (active) {
			this.onValueChanged(null, 0, false);
		} else {
			// Going inactive posts a null route, which makes the task unbind.
			this.scheduler.post(new ConnectionTask(0, this, null));
		}

	}

	public abstract void initState();

	@Override
	public final int getIndex() {
		int selected;
		// -99 means no layer item chose an index.
		return (selected = this.select.selectedChannel) != -99 ? selected
				: super.getIndex();
	}

	@Override
	public final void refresh() {
		ProcessorModule route = this.select.route;
		this.scheduler.post(new ConnectionTask(0, this, route));
	}

	@Override
	public final void activate() {
		boolean sofEnabled = this.sofEnabled;
		// sofFollow is set before select.activate, which reads it; source 1 turns it off there.
		this.select.sofFollow = sofEnabled;
		this.bindLevelSource();
		this.select.activate();
	}
}
