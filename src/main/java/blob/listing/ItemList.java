package blob.listing;

import blob.counter.BaseCounter;
import blob.binding7.ListListener;
import blob.model.ObservableSource;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of {@link Item}s that can itself serve as an observable source.
 *
 * @param <T> the type of value held by the items
 */
public class ItemList<T> extends ArrayList<Item<T>> implements List<Item<T>>, ObservableSource<Item<T>>
{
	/**
	 * This class keeps no listeners, and both listener methods do nothing. ObservableList
	 * overrides them.
	 */
	@Override
	public void addListener(ListListener<Item<T>> listener) {}

	@Override
	public final BaseCounter getCounter()
	{
		return null;
	}

	/**
	 * Each key is wrapped in a string slot in the given order. No keys gives an empty array.
	 */
	public static <T> Item<T> create(T value, String... keys)
	{
		Item<T> item = new Item<>();
		item.value = value;
		item.keys = (new Slot[keys.length]);
		for( int i = 0; i < keys.length; i++ )
			item.keys[i] = ValueHolder.createString(keys[i]);

		return item;
	}
	
	public final void addItem(T value, String... keys)
	{
		add(create(value, keys));
	}

	@Override
	public void removeListener(ListListener<Item<T>> listener) {}

	public void unbind() {}
	
	@Override
	public final String getKey() {
		return null;
	}
}
