/*
 * Keeps one mute group's channel flags in step with a stored string setting. The constructor
 * registers the pref, subscribes to it and fixes the bus order used to walk the channels. Each
 * change then reads one character per channel in that order and sets the channel's mute slot for
 * this group.
 */
package blob.sessionsettings;

import blob.dynamics2.MuteGroups;
import blob.layout5.MixerLayout;
import blob.mastersession.MasterSectionSession;
import blob.mixer20.Bus;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.PrefFactory;

/**
 * Applies the stored setting string of one mute group, one digit per channel, to the channel mutes.
 */
public final class MuteGroupListener implements Callback
{
	public final MasterSectionSession channels;
	public final int group;
	public final Bus[] muteParams;

	public MuteGroupListener (MasterSectionSession channels, int index)
	{
		this.channels=channels;
		group=index;
		PrefFactory store=channels.dataSource;
		Slot<String> setting=store.stringPref("mutegroup/mutegroup"+(index+1)+"mutes", "");
		channels.registry.put(setting);
		setting.addListener(this);
		final MixerLayout model=(MixerLayout) channels.model;
		muteParams=new Bus[] {model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus, model.fxSendBus, model.mainBus, model.stMainBus, model.masterBus};
	}

	@Override
	public final void onValueChanged (Object newValue, Object oldValue)
	{
		String settingString=(String) newValue;
		int index=0;

		for(Bus bus: muteParams) {
			for(int i=0;i<bus.count;i++) {
				final int idx=bus.offset+i;
				int value=0;
				// A string shorter than the channel count leaves the remaining channels at 0,
				// unmuted; for example, "10" mutes the first channel and clears all others.
				if(index<settingString.length()) {
					value=settingString.charAt(index)-'0';
				}
				MuteGroups external=channels.channels[idx].modulation;

				if(external!=null) {
					external.muteSlots[group].set(value>0, null);
				}
				// Advances even for channels without mute groups, so each character stays aligned
				// with its channel position.
				index++;
			}
		}
	}
}
