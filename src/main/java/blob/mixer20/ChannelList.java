/*
 * ArrayList of channels with a linear search that returns the first channel with a given id, or
 * null.
 */
package blob.mixer20;

import java.util.ArrayList;
import java.util.Collection;

public final class ChannelList<T extends BaseChannel> extends ArrayList<T>
{
	public final T findById(final int id) {
		for (int i = 0; i < size(); ++i)
		{
			BaseChannel ch = get(i);
			if (ch.id == id)
				//noinspection unchecked
				return (T) ch;
		}
		return null;
	}

	public ChannelList(final Collection<? extends T> c) {
		super(c);
	}
}
