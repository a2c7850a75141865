package blob.channels3;

import blob.wing.ForwardingSource;
import blob.dynamics2.StereoLinker;
import blob.layer3.LayerTask;
import blob.mixer18.SurroundMixer;
import blob.effects10.MixTask;
import blob.mixer20.BaseChannel;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channel16.ChannelStrip;
import blob.e4.Pair2;

/**
 * Handles the stereo pairing of a channel with its neighbour
 */
public class StereoPairSection extends StereoLinker implements Callback<Integer>
{
	public SurroundMixer link;

	public boolean pending = false;

	/**
	 * Index of the last channel in the strip's range, e.g. offset 16 and count 8 give 23.
	 */
	public final int lastChannel;

	/**
	 * option values:
	 * <p>-1 - not grouped
	 * <p>0 - first module of a stereo group
	 * <p>1 - second module of a stereo group
	 */
	public final Slot<Integer> stereoIndex;


	public StereoPairSection(ChannelStrip strip)
	{
		super(strip);

		BaseChannel channel = strip.location;
		lastChannel = channel.offset
				+ channel.count - 1;
		// Defaults to -1, so channels start unpaired.
		stereoIndex = session.dataSource
				.intPref(strip.prefix + "stereoIndex", -1, null);

		strip.engine.register(stereoIndex);
		stereoIndex.addListener(this);

		setEnabled(new StereoIndexConverter(stereoIndex));
	}


	@Override
	public final void onReconnect()
	{
		// The flag is set before replaying, because onChanged ignores every value while inactive.
		active = true;
		// apply the stored pairing now that the section is active
		onValueChanged(stereoIndex.get(), null);
	}


	@Override
	public final Pair2<ProcessorModule, ProcessorModule> createPipeline()
	{
			ProcessorModule
					local = getSourceModule(),
					partner = getNext();
		// With no following channel, this channel becomes the second of a pair with the preceding
		// one.
		return partner == null
				? new Pair2<>(
						getPrevious(), local )
				: new Pair2<>(local, partner);
	}


	@Override
	public final void onValueChanged(Integer link, Object origin)
	{
		// Changes made while inactive are dropped; onActivate replays the stored value.
		if (active)
		{
			ProcessorModule manual = getSourceModule();

			// A value of 1 submits nothing: only the first module of a pair submits the pairing
			// task. A null stored value fails on unboxing.
			if (link == 0) // paired
			{ ProcessorModule local = getNext();
				if (local != null)
					session.connection.eventBus.post(

						new MixTask(this, manual, local, 4) );
			}
			else if (link.intValue() == -1)  // split
			{
				session.connection.eventBus.post(
						new LayerTask(7, this, manual) );
			}
		}
	}


	public ProcessorModule getSourceModule()
	{
		return channel;
	}


	// returns the preceding channel, or null for the first channel of the group
	public final ProcessorModule getPrevious()
	{
			RoutingState
					state = getSourceModule().channelState;
			int
					chId = state.index;
			// Returns null at the first index of the stereo group.
			return chId == state.target.offset
					? null : session.channels[chId - 1];
	}


	// returns the following channel, or null if this channel cannot start a pair
	public final ProcessorModule getNext()
	{
			RoutingState
					link = getSourceModule().channelState;
			int
					chId = link.index;

		// With group pairing 1, only even indexes can start a pair, e.g. index 3 gets null. The
		// last channel never can.
		if (link.target.mode == 1 && chId % 2 != 0)
			return null;

		if (chId == this.lastChannel)
			return null;
		return session.channels[chId + 1];
	}


	/**
	 * Presents the stored -1/0/1 index as a boolean "paired" flag.
	 */
	public final class StereoIndexConverter extends ForwardingSource
	{
		public StereoIndexConverter(Slot<Integer> backend)
		{ super(backend); }


		@Override
		public final Object fromSource(Object o)
		{
			// -1 reads as false; 0 and 1 both read as true.
			return ((Integer) o).intValue() != -1;
		}

		@Override
		public final Object toSource(Object input)
		{
			StereoPairSection section = StereoPairSection.this;
			// The partner's index is written before this section's own value is returned: the next
			// channel gets 1 and this one 0. Failing that, the previous channel gets 0 and this
			// one 1. If the partner is already linked, -1 is returned and nothing changes.
			if ((Boolean) input)
			{ // pair with the following channel, else with the preceding one
				ProcessorModule next = section.getNext();
				if (next == null)
				{
					ProcessorModule previous = section.getPrevious();
					if (previous != null && !previous.link.enabled.get().booleanValue())
					{
						((StereoPairSection) previous.link).stereoIndex.set(0, this);
						return 1;
					}
				}
				else if (!next.link.enabled.get().booleanValue())
				{
					((StereoPairSection) next.link).stereoIndex.set(1, this);
					return 0;
				}
			}
			else // unpair
			{
					// The partner is reset to -1 first. Every unpair path returns -1.
					int
							link = section.stereoIndex.get().intValue();
				if (link != -1)
				{
					ProcessorModule partner;

					if (link == 0)
						partner = section.getNext();
					else if (link == 1)
						partner = section.getPrevious();
					else
						partner = null;

					if (partner != null)
					{
						((StereoPairSection) partner.link).stereoIndex.set(-1, this);
						return -1;
					}
				}
			}
			return -1;
		}
	}
}
