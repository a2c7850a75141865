package blob.b8;

import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.e4.Pair2;
import blob.mixer20.Bus;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * storage is an Envelope array, a list of bus and node-list pairs, or a host string, depending on
 * the constructor.
 */
public final class Registry
{
	// region Fields
	public final Serializable storage;
	public Object ref;


	// endregion
	// region Methods

	// Adds the node to the list kept for the bus, creating that list on first use
	public void register( final Bus bus, final Holder node )
	{
		// Buses match by id, not by identity, so two Bus objects with the same id share one list.
		for( final Object item : (ArrayList)this.storage )
		{
			final Pair2 entry = (Pair2)item;
			if( ( (Bus)entry.first ).id == bus.id )
			{
				( (List)entry.second ).add( node );
				return;
			}
		}
		final ArrayList activeList = new ArrayList();
		activeList.add( node );
		final Pair2 pair = new Pair2( bus, activeList );
		( (ArrayList)this.storage ).add( pair );
	}


	// endregion
	// region Constructors

	public Registry( final int capacity )
	{
		final int n = capacity;
		// Each slot gets a default Envelope spanning 0 to 30.
		this.storage = new Envelope[n];
		for( int i = 0; i < n; ++i )
			( (Envelope[])this.storage )[i] = new Envelope();
	}

	public Registry( final MixerBase handle )
	{
		super();
		this.storage = new ArrayList();
		this.ref = handle.model;
	}

	public Registry( final String host, final InetAddress resolved )
	{
		super();
		this.storage = host;
		this.ref = resolved;
	}

	// endregion
}
