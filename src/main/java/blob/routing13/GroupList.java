/*
 * Holds an ordered list of signal groups and finds sources in them by position or by group id.
 * Each lookup walks the groups in list order and wraps the first non-null result of sourceAt,
 * together with its group, in a Match. withStereoPairs builds a new list from the visible groups,
 * folding adjacent sources into StereoPair entries. removeEmptyGroups prunes this list in place.
 */
package blob.routing13;

import blob.routing13.SignalSource.StereoPair;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.function.Consumer;

public class GroupList<T extends SignalSource> implements Iterable<SignalGroup<T>>
{
	public List<SignalGroup<T>> groups;

	public GroupList ()
	{
		groups = new ArrayList<SignalGroup<T>> ();
	}

	public final void addGroup (SignalGroup<T> group)
	{
		groups.add (group);
	}

	public final SignalGroup<T> getGroup (int idx)
	{
		return groups.get (idx);
	}

	/**
	 * Linear scan in which the first group with the id wins when ids repeat; returns null when no
	 * group matches.
	 */
	public final SignalGroup<T> findGroupById (int id)
	{
		for (SignalGroup<T> group : groups)
		{
			if (group.id == id)
				return group;
		}
		return null;
	}

	/**
	 * A null gidx slot means any group may match; otherwise its value goes to findAtInGroup, where
	 * Integer.MIN_VALUE also falls back to findFirstAt.
	 */
	public final Match<T> findAt (Slot<Integer> idx, Slot<Integer> gidx)
	{
		if (gidx != null)
		{
			int group = gidx.get ();
			return findAtInGroup (idx.get (), group);
		}
		else
		{
			return findFirstAt (idx.get ());
		}
	}

	@Override
	public final void forEach (Consumer<? super SignalGroup<T>> action)
	{}

	/**
	 * Returns a match from the earliest group that has a source at index, or null when no group
	 * has one.
	 */
	public final Match<T> findFirstAt (int index)
	{
		for (SignalGroup<T> group : groups)
		{
			T src = group.sourceAt (index);
			if (src != null)
				return new Match<T> (group, src);
		}
		return null;
	}

	public final Match<T> findAtInGroup (int index, int gidx)
	{
		if (gidx == Integer.MIN_VALUE) // no group given
		{
			return findFirstAt (index);
		}
		else
		{
			// Only groups whose id equals gidx are asked, and a later group with the same id is
			// still tried when an earlier one has no source at index.
			for (SignalGroup<T> group : groups)
			{
				if (group.id == gidx)
				{
					T src = group.sourceAt (index);
					if (src != null)
						return new Match<T> (group, src);
				}
			}
		}

		return null;
	}

	/**
	 * Builds a copy of the visible groups in which consecutive sources are merged into stereo pairs.
	 */
	public GroupList<SignalSource> withStereoPairs ()
	{
		GroupList<SignalSource> obj = new GroupList<SignalSource> ();
		// Each visible group is copied by name, id and description, and the copy is filled with
		// single sources and pairs.
		for (SignalGroup<T> src0 : groups)
		{
			if (src0.hidden)
				continue;
			List<? extends SignalSource> items = src0.members;
			SignalGroup<SignalSource> group = new SignalGroup<SignalSource> (src0.name, src0.id, src0.description);
			// pos walks the members, while index counts the pairs made and is used only when the
			// group renumbers.
			int pos = 0;
			int index = 0;

			while (pos < items.size ())
			{
				SignalSource sa = items.get (pos++);

				// A leftFlag source reached in first position is dropped, and a rightFlag one
				// passes through alone. For members A, B, C with no flags, A and B become one pair
				// and C is kept alone.
				if (sa.leftFlag)
				{
					continue;
				}
				else
				if (sa.rightFlag)
				{
					group.members.add (sa);
					continue;
				}
				if (pos < items.size ())
				{
					SignalSource sb = items.get (pos++);

					// sb has already been consumed, so a leftFlag partner is dropped and sa is
					// kept unpaired.
					if (sb.leftFlag)
					{
						group.members.add (sa);
						continue;
					}

					int idx2 = sa.index;

					// With renumber set, three pairs get indexes 0, 1 and 2 whatever the indexes
					// of their sources.
					if (src0.renumber)
						idx2 = index++;

					String label = sa.getLabel ();

					// Halves sharing the same non-null module keep sa's label alone, while others
					// join both labels, as in "Ch1/Ch2".
					if (sa.sourceRef != null && sa.sourceRef == sb.sourceRef)
					{
					}
					else
						label += "/" + sb.getLabel ();

					StereoPair pp = new StereoPair (idx2, sa, sb, label);
					// The pair takes sa's shared references, so it shows sa's name, color, mute
					// and module.
					sa.copyTo (pp);
					group.members.add (pp);
					continue;
				}
				else
				{
					group.members.add (sa);
				}
			}

			// Groups that end up with no members are left out of the result.
			if (!group.members.isEmpty ())
				obj.groups.add (group);
		}
		return obj;
	}

	@Override
	public final Iterator<SignalGroup<T>> iterator ()
	{
		return groups.iterator ();
	}

	/**
	 * Drops sources bound to an insert slot, then the groups left empty.
	 */
	public final void removeEmptyGroups ()
	{
		// The first pass removes every member whose slotValue is set, and the second pass drops
		// groups left with no members. Both remove through the iterator while walking the list.
		for (SignalGroup<T> group : groups)
		{
			Iterator<T> members = ((List<T>)group.members).iterator ();
			while (members.hasNext ())
			{
				T memb = members.next ();
				boolean b2 = memb.slotValue != null;
				if (b2)
					members.remove ();
			}
		}

		Iterator<SignalGroup<T>> itr = groups.iterator ();
		while (itr.hasNext ())
		{
			SignalGroup<T> group = itr.next ();
			if (group.members.isEmpty ())
				itr.remove ();
		}

	}

	@Override
	public final Spliterator<SignalGroup<T>> spliterator ()
	{
		return null;
	}
}
