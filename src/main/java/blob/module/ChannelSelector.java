package blob.module;

import blob.mixsession.MixerBase;
import blob.b8.RoundRobinSelector;
import blob.notify.AppComponents;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

/*
* Notes:
* - selection of disabled modules should be skipped to avoid unresponsive interaction
*/
public final class ChannelSelector
{
	public final AppComponents context;
	public final MixerBase<?> sequence;
	public final SelectionListener owner;

	public ChannelSelector(AppComponents context, SelectionListener owner)
	{
		this.context = context;
		this.sequence = context.getMixer();
		this.owner = owner;
	}

	/**
	 * With layer switching, the next channel selected on layer 1 after id is returned without
	 * checking that it is enabled. Otherwise the next enabled channel is returned.
	 */
	public final ProcessorModule selectCurrent(int id)
	{
		// get first selected channel behind the active one
		AppComponents components = this.context;
		RoundRobinSelector selector = components.getLayerHost().getModel();
		boolean autoSelect = components.getGlobalSettings().userAppSettings.getUseLayersForChannelSwitching();
		int index;

        if(autoSelect)
        {
            int contextLayer = 1;
            index = selector.findNextSelected(contextLayer, id);
            if(index == -1)
                return (selectNext(id)); // to the right
            MixerBase<?> sequence = this.sequence;
            ProcessorModule currentChannel = sequence.channels[index];
            return (sequence.channels[index]);
        }
        else // switch to next enabled channel
        {
            return (selectNext(id));
        }
	}

	/**
	 * Wraps to the start by recursing from -1. At least one enabled channel is required, or the
	 * recursion never ends.
	 */
	public final ProcessorModule selectNext(int id)
	{
		MixerBase<?> sequence = this.sequence;
		int count = sequence.channels.length;

		while(++id < count)
		{
			ProcessorModule newChannel = sequence.channels[id];
			if(newChannel.enabled)
			{
				return (newChannel);
			}
		}

		return (selectNext(-1)); // -> retry, beginning at id 0
	}

	public final ProcessorModule selectPrevious(int id)
	{
		// get previous selected channel on the left or first selected channel behind the active one
		final AppComponents context = this.context;
		AppSettings settings = context.getGlobalSettings().userAppSettings;
		RoundRobinSelector selector = context.getLayerHost().getModel();
		MixerBase<?> sequence = this.sequence;

		// check previous channel (cyclic)
		boolean autoSelect = settings.getUseLayersForChannelSwitching();
		int index;
		if(autoSelect)
		{
			// When nothing is found, this falls back to searching forward, not backward.
			index = selector.findNextSelected(-1, id);
			if(index == -1)
				return (selectNext(id));
			ProcessorModule newChannel = sequence.channels[index];
			return (sequence.channels[index]);
		}
		else
		{
			while(--id >= 0)
			{
				ProcessorModule newChannel = sequence.channels[id];
				if(newChannel.enabled)
				{
					return (newChannel);
				}
			}
			// Wraps to the end by restarting at channels.length. This also needs at least one
			// enabled channel.
			return (selectPrevious(sequence.channels.length)); // -> retry, beginning at last id
		}
	}

	public interface SelectionListener
	{
	}
}
