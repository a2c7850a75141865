/*
 * Acts as a Callback in one of two modes fixed by the constructor. In mode 0, storage is a float
 * array that adds up each buffer passed in, and count tallies the calls. In mode 1, storage is a
 * LayerManager. The selector listens to its active layer and keeps count as the current layer
 * index, and findNextSelected, findNextAvailable and wrapIndex step through that manager's layers
 * to find the next enabled source.
 */
package blob.b8;

import blob.module.ProcessorModule;
import blob.layer3.Layer;
import blob.layer3.LayerManager;
import blob.layer2.LayerItem;
import blob.binding7.Callback;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RoundRobinSelector implements Callback
{
	// region Fields
	public final Object storage;
	public final int enumValue;
	public int count;


	// endregion
	// region Methods

	// Mode 0 sums incoming buffers and wakes waiters after 50 of them; mode 1 follows the active layer
	@Override
	public final void onValueChanged( final Object o1, final Object o2 )
	{
		switch( this.enumValue )
		{
			case 0 :
				final float[] audioBuffer = (float[])o1;
				for( int i = 0; i < ( (float[])this.storage ).length; ++i )
					( (float[])this.storage )[i] = ( (float[])this.storage )[i] + audioBuffer[i];
				// From the 50th buffer on, every call also wakes threads waiting on this object.
				// notifyAll needs the monitor, hence the synchronized block.
				if( ++count >= 50 )
				{
					synchronized( this )
					{
						this.notifyAll();
					}
				}
				break;
			default :
				final Integer newLayer = (Integer)o1;
				final LayerManager ctx = (LayerManager)storage;
				final int activeIndex = ctx.activeLayer.value;
				// A negative active index means there is no active layer, so the last layer is
				// used. For example, -1 with lastLayer 2 sets count to 2.
				count = activeIndex >= 0 ? activeIndex : ctx.lastLayer;
				break;
		}
	}

	// Layer/channel selection
	public int findNextSelected( final int direction, final int targetState )
	{
		final CopyOnWriteArrayList<Layer> channels = ((LayerManager)storage).channels;
		final int current = count;
		if( ( current < 0 ) || ( current >= channels.size() ) )
			return -1;
		int idx = count;
		do
		{
			Layer layer = channels.get( idx );
			if( layer.getState().enabled )
			{
				int itemIndex = -1;
				final ArrayList<LayerItem> items = layer.getItems();
				for( int i = 0; i < items.size(); ++i )
				{
					final ProcessorModule source = ( items.get( i ) ).source;
					if( ( source != null ) && ( source.channelState.index == targetState ) )
					{
						itemIndex = i;
						break;
					}
				}
				// The item holding targetState was found. Step from it by direction, moving to the
				// next non-empty enabled layer when the step leaves the item list, and skip items
				// whose source is null or disabled. Coming back round to the starting layer gives
				// -1.
				if( itemIndex != -1 )
				{
					int resolvedSlot = idx;
					ProcessorModule candidate;
					do
					{
						itemIndex += direction;
						if( itemIndex < 0 )
						{
							resolvedSlot = findNextAvailable( resolvedSlot, direction );
							if( ( resolvedSlot == -1 ) || ( resolvedSlot == idx ) )
								return -1;
							itemIndex = channels.get( resolvedSlot ).getItems().size() - 1;
						}
						else if( itemIndex >= layer.getItems().size() )
						{
							resolvedSlot = findNextAvailable( resolvedSlot, direction );
							if( ( resolvedSlot == -1 ) || ( resolvedSlot == idx ) )
								return -1;
							itemIndex = 0;
						}
						layer = channels.get( resolvedSlot );
						candidate = ( (LayerItem)layer.getItems().get( itemIndex ) ).source;
					}
					while( ( candidate == null ) || !candidate.enabled );
					return candidate.channelState.index;
				}
			}
			// wrapIndex corrects only a one-step overrun, so direction is expected to be +1 or -1.
			idx = wrapIndex( idx + direction );
		}
		while( idx != count );
		return -1;
	}

	public int findNextAvailable( final int start, final int direction )
	{
		// The start layer itself is never tested; the search ends when it comes back round to it.
		int idx = wrapIndex( start + direction );
		do
		{
			final Layer layer = ((LayerManager)storage).channels.get( idx );
			if( ( layer.getCount() > 0 ) && layer.getState().enabled )
				return idx;
			idx = wrapIndex( idx + direction );
		}
		while( idx != start );
		return -1;
	}

	public int wrapIndex( final int index )
	{
		final CopyOnWriteArrayList<Layer> channels = ((LayerManager)storage).channels;
		// With 4 layers, 4 becomes 0, -1 becomes 3 and 2 stays 2.
		return index < channels.size() ? index < 0 ? channels.size() - 1 : index : 0;
	}


	// endregion
	// region Constructors

	public RoundRobinSelector( final int value )
	{
		this.enumValue = 0;
		this.count = 0;
		this.storage = new float[value];
	}

	public RoundRobinSelector( final LayerManager ctx )
	{
		this.enumValue = 1;
		this.storage = ctx;
		ctx.activeLayer.addListener(this);
	}

	// endregion
}
