/*
 * Binds a channel to the route of an embedded ChannelSelect2 and rebinds synchronously in refresh
 * each time the selector notifies. Settings, start and deactivation are forwarded to the selector,
 * and the selector's first label node heads this channel's label list.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.param3.Listener;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class FixedChannel extends Channel implements Listener {
	public final ChannelSelect2 channel3;

	public FixedChannel(AppComponents components) {
		super("fixedCH", components);
		this.channel3 = new ChannelSelect2(components);
		this.channel3.active3 = true;
		this.channel3.addListener(this);
	}

	@Override
	public final NamedList<ChannelNode> getLabelSource() {
		NamedList<ChannelNode> labels = super.getLabelSource();
		ChannelNode node = this.channel3.getLabelSource().items.get(0);
		labels.items.add(0, node);
		return labels;
	}

	@Override
	public final void onStart() {
		this.channel3.onStart();
	}

	@Override
	public final void loadSettings(DevsonObject settings, boolean flag) {
		MixerBase<?> mixer = super.host.getMixer();
		// -1 marks a missing source key.
		int index = settings.getInt(-1, "source");
		// A stored channel index takes precedence over the selector's own settings
		if (index < 0 || index >= mixer.channels.length) {
			// An index outside 0 to channels.length - 1, including the default -1, leaves loading
			// to the selector's own settings.
			this.channel3.loadSettings(settings, flag);
		} else {
			// A valid index is resolved to a ChannelRef through the model's groups; when none
			// matches, the selector keeps its current reference.
			ChannelRef ref = ChannelRef.findByIndex(index, mixer.model.groups);
			if (ref != null)
				this.channel3.channelRef = ref;
		}
		super.loadSettings(settings, flag);
	}

	@Override
	public final void saveSettings(DevsonObject settings) {
		this.channel3.saveSettings(settings);
		super.saveSettings(settings);
	}

	@Override
	public final void deactivate() {
		this.channel3.scheduleDeactivate();
		super.deactivate();
	}

	@Override
	public final void onTrigger() {
	}

	@Override
	public final void onValueChanged(Object value, int index, boolean flag) {
		refresh();
	}

	@Override
	public final void refresh() {
		ProcessorModule route;
		// Both branches bind the current route, so a null route unbinds.
		if ((route = this.channel3.route) == null) {
			super.bind(null);
		} else {
			super.bind(route);
		}

	}

	@Override
	public final void activate() {
		boolean sofEnabled = super.sofEnabled;
		// sofFollow is copied before channel3.activate runs.
		this.channel3.sofFollow = sofEnabled;
		this.bindLevelSource();
		this.channel3.activate();
	}
}
