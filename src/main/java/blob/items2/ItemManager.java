/*
 * Keeps an ordered list of controls, a listener list and an active flag that AddItemCommand also
 * reads. Adds, removals and listener removal are submitted as commands to the message queue of the
 * context's database, so their Deferred results complete once the queue runs them. instantiateItem
 * copies a control through its saved state and then uses the same queued add.
 */
package blob.items2;

import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;
import blob.queue.Deferred;
import blob.control3.ButtonControl;
import blob.control3.Control;
import blob.control3.Fader;
import blob.control3.RotaryControl;
import blob.batchedit.DependencyRepository;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.mididump.NamedItemList;
import blob.param3.AbstractParameter;
import blob.layouts2.IndexedSupplier;
import blob.util2.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ItemManager
{
	public boolean active;

	public final DependencyRepository context;
	public final Device session;

	public final NamedItemList<Control> items = new NamedItemList<>();

	public final CopyOnWriteArrayList<ItemListener> listeners = new CopyOnWriteArrayList<>();

	public ItemManager( DependencyRepository context, Device session )
	{
		this.context = context;
		this.session = session;
	}

	public final Deferred<Integer> addItem( Control control )
	{
		// Resolves to the new item's position, which is the list size minus one after the add.
		return ((AppComponents)context.database).getMessageQueue().submit( new AddItemCommand( this, control ));
	}

	public final Deferred<Integer> instantiateItem( final int index, final boolean stepParams )
	{
		final DependencyRepository context = this.context;
		final Device session = this.session;

		Control control = items.get( index );
		final DevsonObject data = control.saveState();
		Control inst = null;
		// Types 0, 1 and 2 give Fader, RotaryControl and ButtonControl; any other type adds
		// nothing and returns an already-resolved 0.
		switch ( data.getInt( -1, "type" ))
		{
			case 0:
				inst = new Fader( context, session );
				break;
			case 1:
				inst = new RotaryControl( context, session );
				break;
			case 2:
				inst = new ButtonControl( context, session );
				break;
		}
		if ( inst != null )
			inst.load( data );
		else
			return Deferred.of( 0 );

		inst.uuid = StringUtils.randomUuid();

		for ( ActionDescriptor actionSlot : inst.actionSlots )
			actionSlot.actions.finishAll();
		
		// the copy gets the source name with its trailing number incremented
		String name = control.name;
		// k is set just past the last non-digit, so a name without trailing digits keeps everything and gets
		// 1 appended. "Fader" becomes "Fader1" and "Mix12" becomes "Mix13".
		int k = 0, mul = 1, v = 0;
		// A name made only of digits keeps no prefix, so "42" becomes "43"; an empty name becomes
		// "1"; leading zeros are lost, so "Mix09" becomes "Mix10".
		for ( int i=name.length()-1; i >= 0; i-- )
		{
			char ch = name.charAt( i );
			if (( ch >= '0' ) && ( ch <= '9' ))
				v += ( ch - '0' ) * mul;
			else
			{
				k = i+1;
				break;
			}
			mul *= 10;
		}
		inst.name = name.substring( 0, k ) + ( v+1 );

		// When paramA is -1 the channel is stepped instead, and only while it is below 15.
		// Otherwise paramA is stepped while it is below the type's top, maxValue plus offset.
		if ( stepParams )
		{
			// Example: paramA 5 with maxValue 10 and offset 0 becomes 6, while paramA 10 stays 10;
			// with paramA -1, channel 14 becomes 15 and channel 15 stays 15.
			int cur = inst.paramA;
			if ( cur == -1 )
			{
				cur = inst.channel;
				if ( cur < 15 )
					inst.channel = cur+1;
			}
			else if ( cur < inst.maxValue + inst.offset )
				inst.paramA = cur + 1;
			// Conditions are started only when stepping, and only while holding the copy's
			// monitor.
			synchronized ( inst )
			{
				for ( ActionDescriptor action : inst.actionSlots )
				{
					ArrayList<AbstractParameter> conds = action.actions;
					for ( int k1 = 0, l = conds.size(); k1 < l; k1++ )
					{
						AbstractParameter condition = conds.get( k1 );
						condition.onStart();
					}
				}
			}
		}

		return addItem( inst );
	}

	public final Deferred<Void> removeItemAt( final int index )
	{
		return ((AppComponents)context.database).getMessageQueue().submit( new IndexedSupplier( index, 1, this ));
	}

	public final Deferred<Void> removeListener( ItemListener listener )
	{
		return ((AppComponents)context.database).getMessageQueue().submit( new ListUpdateCommand( this, listener ));
	}

	public final void activate()
	{
		// The flag is set first, so a control added while active is activated by AddItemCommand;
		// deactivate clears it so later additions stay inactive.
		active = true;
		for ( Control control : items )
			control.activate();
	}

	public final void deactivate()
	{
		active = false;
		for ( Control control : items )
			control.deactivate();
	}
}
