/*
 * Holds UI toggle state for a session as four slots: three local value holders and panLink, a
 * parameter at the main mute address. The constructor also registers a parameter at the main level
 * address. Its changes reach applyChannel through BindingCallback kind 0 and onChannelChanged. The
 * ToggleSettings getters map fader follow to muted, solo follow to soloed, meter level to
 * channelIndex and meter peak to panLink.
 */
package blob.shared;

import blob.console3.AddressBook;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.param2.IntParam;
import blob.singleton.Singleton;
import blob.binding7.Slot;

@Singleton("uiState")
public class MixerUiState extends ToggleSettings
{
	public final Slot<Boolean> muted;
	public final Slot<Boolean> soloed;
	public final Slot<Integer> channelIndex;
	public final Slot<Integer> panLink;

	public MixerUiState(MixerBase<?> model, AddressBook labels)
	{
		muted = new ValueHolder<>(false);
		soloed = new ValueHolder<>(false);
		channelIndex = new ValueHolder<>(0);

		Registry ex = model.scheduler;

		Slot<Integer> mainSend = model.dataSource.createParam(0, labels.getMainLevelAddress());
		ex.put(mainSend);
		mainSend.addListener(new BindingCallback(0, this));

		panLink = new IntParam(ex, labels.getMainMuteAddress(), 0, 0, null);
		ex.put(panLink);
	}

	public static void onChannelChanged(MixerUiState target, Integer signal, Object dispatcher)
	{
		target.applyChannel(signal, dispatcher);
	}
	private void applyChannel(Integer signal, Object dispatcher)
	{
		// Only changes with a null dispatcher update the index; for example, signal 773 gives (773
		// >> 8) & 255 = 3.
		if(dispatcher == null)
		{
			// the channel index sits in bits 8..15 of the value
			int cidx = (signal >> 8) & 255;
			channelIndex.set(cidx, null);
		}
	}
	@Override
	public final Slot<Boolean> getFadersFollow()
	{
		return muted;
	}
	@Override
	public final Slot<Boolean> getSoloFollow()
	{
		return soloed;
	}
	@Override
	public final Slot<Integer> getMeterLevel()
	{
		return channelIndex;
	}
	@Override
	public final Slot<Integer> getMeterPeak()
	{
		return panLink;
	}
}
