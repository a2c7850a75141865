/*
 * Adapts a signal source to Binding through two integer slots. balance is returned as secondSlot
 * and bound under SRC, and level is returned as firstSlot and bound under SRC_GROUP with view type
 * -1. Each shown path binds SRC before calling setLevelControl, which also sets 0x80 in the flags
 * of the SRC child's model.
 */
package blob.routing13;

import static blob.dynamics2.ParamKeys.SourceKeys.SRC;
import static blob.dynamics2.ParamKeys.SourceKeys.SRC_GROUP;

import blob.channel.ParamFactory;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

public class LevelSource extends SignalSource implements Binding
{
	public Slot<Integer> level;
	public Slot<Integer> balance;

	public LevelSource (int i, String name)
	{
		super (i, name);
	}

	public LevelSource (int i)
	{
		super (i);
	}

	/**
	 * balance is bound first so that the SRC child exists when setLevelControl marks it.
	 */
	public LevelSource (Slot<Integer> balance, ValueHolder<Integer> levctrl, String label)
	{
		super (-1, label);
		this.balance = balance;
		bindTyped (SRC, balance);

		if (levctrl != null)
		{
			setLevelControl (levctrl);
		}
	}

	public LevelSource (int group, Slot<Integer> index, Slot<Integer> value, String label)
	{
		super (group, label);
		this.balance = index;
		bindTyped (SRC, index);

		if (value != null)
		{
			setLevelControl (value);
		}
	}

	@Override
	public final IndexPair range ()
	{
		return ParamFactory.toRange (this);
	}

	@Override
	public final Slot<Integer> secondSlot ()
	{
		return balance;
	}

	@Override
	public final Slot<Integer> firstSlot ()
	{
		return level;
	}

	@Override
	public final String label ()
	{
		return "";
	}

	/**
	 * Callers bind SRC beforehand, because this looks up the SRC child to set the flag.
	 */
	public final void setLevelControl (Slot<Integer> g)
	{
		level = g;
		bindTyped (SRC_GROUP, g).viewType = -1;

		getChild (SRC.name).getModel ().flags |= 0x80;
	}

	public static LevelSource create (int index, int group, int level, String name)
	{
		return createWithValues (index, group, level, name);
	}

	/**
	 * The level argument fills balance (SRC) and the group argument fills the level control. For
	 * example, createWithValues(3, 1, 7, "x") gives balance 7 and level 1.
	 */
	public static LevelSource createWithValues (int index, int group, int level, String name)
	{
		LevelSource ls = new LevelSource (index, name);
		ValueHolder<Integer> ps = new ValueHolder<Integer> (level);
		ls.balance = ps;
		ls.bindTyped (SRC, ps);

		ps = new ValueHolder<Integer> (group);
		ls.setLevelControl (ps);

		return ls;
	}
}
