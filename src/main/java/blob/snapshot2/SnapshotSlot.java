/*
 * Holds the name and scope of one snapshot under the key "/-snap/" plus pad2(index + 1). Both
 * preferences are routed through sink channel 1. A ConfigStore with this slot as its listener is
 * also put into the sink. Indexed values then update the fields: key 1 sets the name, key 2 sets
 * the scope, and other keys are ignored. Display methods number slots from one.
 */
package blob.snapshot2;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.console4.MixerBase;
import blob.dispatch2.Sink;
import blob.format.SerialHelper;
import blob.menu2.MenuItem;
import blob.binding7.Slot;

public final class SnapshotSlot implements Listener, MenuItem
{
	public final Slot<String> name;
	public final Slot<String> scope;
	public final int index;

	public SnapshotSlot(Sink sink, MixerBase mixer, int index)
	{
		this.index         = index;
		String key         = "/-snap/" + SerialHelper.pad2(index + 1);
		name               = mixer.dataSource.stringPref(key + "/name", "");
		sink.route(1, name);
		// The scope defaults to a fixed string of '+' characters.
		scope              = mixer.dataSource.stringPref(key + "/scope", "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		sink.route(1, scope);
		sink.put(new ConfigStore(key, this));
	}

	@Override
	public final void onIndexedValue(int key, String value)
	{
		switch (key)
		{
			// A null sender marks these updates as coming from incoming data rather than from a
			// menu action.
			case 1 -> name.set(value, null);
			case 2 -> scope.set(value, null);
		}
	}

	@Override
	public final int getIndex()
	{
		return index;
	}

	@Override
	public final Slot<String> getName()
	{
		return name;
	}

	@Override
	public final int getDisplayNumber()
	{
		return getIndex() + 1;
	}

	@Override
	public final boolean hasValue()
	{
		// Any non-empty name counts as a stored snapshot; a null name would throw here.
		return !name.get().equals("");
	}

	@Override
	public final String getDisplayText()
	{
		return SerialHelper.pad2(index + 1) + " " + name.get();
	}

	@Override
	public final String getNumberText()
	{
		return "" + getDisplayNumber();
	}
}
