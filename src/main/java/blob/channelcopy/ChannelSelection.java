/*
 * Offers channel-strip copying inside a mixer as a CopyProvider: getItems lists the strips from
 * ChannelStrips.buildStrips(true), setSelectedIndex picks the source channel, and isReady turns
 * true once an index is set. copyChannels builds a ChannelStrips over the owning mixer, scopes it
 * from the selected channel, loads its metadata and then restores each listed channel in turn,
 * while availability simply mirrors lockedFlag.
 */
package blob.channelcopy;

import blob.flag.Flag;
import blob.copy.CopyItem;
import blob.copy.CopyProvider;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.settings7.SettingsException;
import blob.stages.ChannelStrips;
import blob.presets11.PresetLoadException;

import java.util.ArrayList;

public final class ChannelSelection implements CopyProvider {
	/**
	 * -1 means no selection; copyChannels indexes owner.channels with this value, so a valid
	 * channel must be set before copying.
	 */
	public int selectedIndex = -1;
	public boolean lockedFlag = false;
	public final MixerBase<?> owner;

	public ChannelSelection(MixerBase<?> mixer) {
		this.owner = mixer;
	}

	@Override
	public final boolean isMultiple() {
		return true;
	}

	@Override
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	@Override
	public final CopyItem[] getItems() {
		ArrayList items = ChannelStrips.buildStrips(true);
		CopyItem[] result = new CopyItem[items.size()];
		for (int i = 0; i < items.size(); i++) {
			result[i] = (CopyItem) items.get(i);
		}
		return result;
	}

	@Override
	public final boolean isAvailable() {
		return this.lockedFlag;
	}

	@Override
	public final Flag createSession(MixerBase<?> mixer) {
		return null;
	}

	@Override
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public final void copyChannels(int targetChannel, ArrayList sources) {
		MixerBase owner = this.owner;
		ChannelStrips module = new ChannelStrips(owner);
		ProcessorModule channel = owner.channels[this.selectedIndex];
		module.applyScope(targetChannel, channel);
		try {
			module.load(module.createMeta());
		} catch (SettingsException e) {}

		for (Object source : sources) {
			int sourceIdx = (Integer) source;
			channel = owner.channels[sourceIdx];
			try {
				module.restore(targetChannel, channel);
			} catch (InterruptedException e) {
				break;
			} catch (PresetLoadException e) {
			}
		}
	}

	@Override
	public final boolean isReady() {
		return this.selectedIndex != -1;
	}

	@Override
	public final boolean requiresConnection() {
		return false;
	}
}
