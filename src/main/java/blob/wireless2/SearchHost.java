/*
 * Describes a device search that publishes SearchResult entries in an observable list and can
 * build a StateSource for a found WirelessDevice. SearchResultList ties the search to its
 * listeners: the first listener to arrive starts it and the last to leave stops it.
 */
package blob.wireless2;

import blob.network6.AddressHolder;
import blob.net3.NetException;
import blob.observable.ObservableList;
import blob.binding7.ListListener;
import blob.tracking.TrackerBroadcast;
import blob.wireless.NamePair;

import java.net.NetworkInterface;
import java.util.List;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public interface SearchHost
{
	public boolean isSearching(); 
	public int getChannel();
	public List<NamePair> getInterfaces();
	public String getName();
	public ObservableList<SearchResult> getResults();
	public void stopSearch();
	public void startSearch() throws NetException;
	public void setInterface(NetworkInterface ni);
	
	StateSource createConnection(WirelessDevice device);
	
	final class SearchResult
	{
		/**
		 * Compared with a device's searchId to match a result to its configuration.
		 */
		public String searchKey;
		public String label;
		public AddressHolder device;
	}
	
	final class SearchResultList extends ObservableList<SearchResult>
	{
		public final SearchHost owner;
		
		public SearchResultList(SearchHost owner)
		{
			super();
			this.owner = owner;
		}
		
		@Override
		public final void addListener(ListListener<SearchResult> listener)
		{
			super.addListener(listener);
			
			// A failed start is only broadcast and the listener stays registered, so no retry
			// happens until the listener count drops to zero and returns to one.
			if (listeners.size() == 1)
			{
				try
				{
					owner.startSearch();
				}
				catch (NetException e)
				{
					TrackerBroadcast.broadcastEvent("RF", "Can't start search: " + e.getMessage());
				}
			}
		}
		
		@Override
		public final void removeListener(ListListener<SearchResult> listener)
		{
			super.removeListener(listener);
			
			if (listeners.isEmpty())
			{
				owner.stopSearch();
			}
		}
	}
}
