/*
 * Resolves which preamp control a processor module uses by reading an integer slot from the
 * module's settings and looking it up in the session's headamp channel list. The index slot is
 * fetched once in the constructor. onActivated subscribes to it, and reset clears the cached value
 * and unsubscribes. computeValue reuses the previous result while the index is unchanged.
 */
package blob.preamp2;

import blob.x322.BaseMixerSession;
import blob.channelmodules.ColorSwitchModule;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.values.ValueHolder;

/**
 * Preamp source of a channel, picked by the channel's index value; the last result is cached.
 */
public final class LazyChannelState extends ValueHolder
{
	public final Slot<Integer> indexValue;
	public final ProcessorModule channel;
	/**
	 * Index used by the last lookup; the cache in computeValue is used only when this matches and
	 * a value is present.
	 */
	public int lastIndex=-2;
	public final BaseMixerSession bus;

	public LazyChannelState (BaseMixerSession model, ProcessorModule channel)
	{
		super(null);
		bus=model;
		this.channel=channel;
		indexValue=channel.settings.getTyped(ColorSwitchModule.idKey);
	}

	@Override
	public final void onActivated ()
	{
		if(indexValue!=null) {
			indexValue.addListener(this);
		}
	}

	@Override
	public final PreampControl computeValue ()
	{
		final ProcessorModule channel=this.channel;
		final Slot<Integer> indexValue=this.indexValue;
		// Without an index slot, the trim comes from settingsState, or the shared DEFAULT is used
		// when there is no settingsState.
		if(indexValue==null) {
			return channel.settingsState==null
				? PreampControl.DEFAULT
				: new PreampControl(channel.settingsState.trim, null);
		}
		final int channelIndex=indexValue.get();
		if(channelIndex==lastIndex&&value!=null) {
			return value;
		}
		lastIndex=channelIndex;
		// An index of -1, or one past the end such as 5 in a list of 5, falls through to a new
		// PreampControl built from the module's trim.
		if(channelIndex>=0&&channelIndex<bus.headampChannels.size()) {
			return (PreampControl) bus.headampChannels.get(channelIndex);
		}
		return new PreampControl(channel.settingsState.trim, null); // Fallback to the channel state
	}

	@Override
	public final void reset ()
	{
		value=null;
		if(indexValue!=null) {
			indexValue.removeListener(this);
		}
	}
}
