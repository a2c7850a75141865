/*
 * Base for a connection to a WirelessDevice that can find the device's address through a
 * SearchHost. The int state drives subclasses: UdpConnection connects from 0, reports searching at
 * 1 and sets 2 once routed. stateValue publishes a ConnectionState for observers. startSearch
 * registers this object on the host's result list, and onInserted takes the address of the result
 * whose key matches the device's searchId, then drops state to 0 so the next attempt connects.
 */
package blob.wireless2;

import blob.pref.ValueHolder;
import blob.observable.ObservableList;
import blob.reactive.ReactiveList;
import blob.binding7.ListListener;
import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;
import blob.wireless2.SearchHost.SearchResult;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public abstract class WirelessConnection<T> implements StateSource, Tickable, ListListener<SearchResult>
{
	public final WirelessDevice device;
	public final SearchHost search;
	public final T connection;
	public final ScheduledWorker pacer = new ScheduledWorker(0, 1000);
	public int state = 0;
	/**
	 * Starts at CONNECTING with an empty message.
	 */
	public final ValueHolder stateValue = new ValueHolder<>(new ConnectionState(ConnectionStatus.CONNECTING));
	
	public WirelessConnection(final WirelessDevice device, final SearchHost search, final T connection)
	{
		this.device = device;
		this.search = search;
		this.connection = connection;
		
		pacer.callback = this;
	}
	
	@Override
	public final ValueHolder getStateValue()
	{
		return stateValue;
	}
	
	/**
	 * Publishes only on a status change, so a new message with the same status is dropped: ERROR
	 * "a" followed by ERROR "b" keeps "a".
	 */
	public final void setState(final ConnectionState state)
	{
		if (((ConnectionState) stateValue.value).status != state.status) stateValue.set(state, this);
	}
	
	/**
	 * A non-null singleItem is checked alone; otherwise the range from startIndex for length items
	 * is scanned and the first match wins. startSearch removes its listener when this returns
	 * true.
	 */
	@Override
	public final boolean onInserted(final SearchResult singleItem, final ReactiveList<SearchResult> list, final int startIndex, final int length)
	{
		final WirelessDevice.Config config = device.config;
		if (singleItem != null)
		{
			if (singleItem.searchKey.equals(config.searchId))
			{
				config.setAddress(singleItem.device);
				this.state = 0;
				return true;
			}
		}
		else
		{
			for (int i = startIndex; i < startIndex + length; i++)
			{
				final SearchResult item = list.get(i);
				if (item.searchKey.equals(config.searchId))
				{
					config.setAddress(item.device);
					this.state = 0;
					return true;
				}
			}
		}
		return false;
	}

	public final void startSearch()
	{
		// State stays 0 when the host is not searching or no searchId is set, so the connection
		// goes on using its stored hostname.
		this.state = 0;
		
		if (!search.isSearching())
		{
			return;
		}
		
		final WirelessDevice.Config config = device.config;
		
		if (config.searchId == null)
		{
			return;
		}
		
		config.hostname = null;
		this.state = 1;
		
		ObservableList<SearchResult> results = search.getResults();
		// The listener is added and the current results scanned while holding the list's monitor,
		// and a match found in that scan removes the listener at once.
		synchronized (results)
		{
			results.addListener(this);
			
			if (!results.isEmpty())
			{
				if (onInserted(null, results, 0, results.size()))
				{
					results.removeListener(this);
				}
			}
		}
	}
	
	@Override
	public final void onRemoved(final SearchResult item, final ReactiveList<SearchResult> list, final int index, final int count)
	{
		
	}
	
	@Override
	public final void onReplaced(SearchResult from, SearchResult to, ReactiveList<SearchResult> list, int index)
	{
	
	}
	
	@Override
	public final void onRemoving(ObservableList<SearchResult> list, int startIndex, int length)
	{
	
	}
}
