/*
 * Presents 64 snapshot slots as a locked, non-scrollable root menu. The constructor registers a
 * shared name preference and a stored index with the scheduler and wraps the index so it reads
 * zero-based. It then creates every slot. Each user action encodes a one-based snapshot number
 * into an OSC int message and dispatches it on "sndOsc". Some actions also update the local slot
 * name, with this manager as the sender.
 */
package blob.snapshot2;

import blob.console4.MixerBase;
import blob.dispatch2.Sink;
import blob.fxpanel.EffectDispatcher;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.net2.TempFileManager;
import blob.observable.ObservableList;
import blob.osc2.OscMessageBuilder;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.validate.Validator;
import blob.wing.ForwardingSource;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class SnapshotManager extends MenuItemList implements MenuModel
{
	/**
	 * The list is created with capacity 64 and filled with exactly 64 slots in the constructor.
	 */
	public final ObservableList<SnapshotSlot> snapshots = new ObservableList<>(64);
	public final TempFileManager indexSelector;
	/**
	 * One name preference is shared by all saves. Each save writes it immediately before
	 * dispatching the save message.
	 */
	public final Slot<String> nameParam;
	/**
	 * Exposes the stored "/-snap/index" value minus one, so a stored 1 reads as item 0.
	 */
	public final OneBasedIndex currentIndex;
	public final MixerBase context;

	public SnapshotManager(MixerBase context)
	{
		this.context = context;
		Sink                 sink      = context.scheduler;
		nameParam = context.dataSource.stringPref("/-snap/name", "");
		sink.put(nameParam);
		Slot<Integer>        indexView = context.dataSource.resourcePref(0, "/-snap/index");
		sink.put(indexView);
		currentIndex = new OneBasedIndex(indexView);
		indexSelector = new TempFileManager(currentIndex);
		((ValueHolder) indexSelector.state).set(0, null);
		for (int i = 0; i < 64; i++)
		{
			snapshots.add(new SnapshotSlot(sink, context, i));
		}

		// Slot 0 gets a local name straight away; the other 63 keep the empty default until values
		// arrive.
		snapshots.get(0).getName().set("Sample snapshot", null);
	}

	@Override
	public final ObservableList<? extends MenuItem> getItemList()
	{
		return snapshots;
	}

	@Override
	public final Slot<Integer> cursorPosition()
	{
		// The cast assumes the selector's state is a ValueHolder, so it throws ClassCastException
		// otherwise.
		return (ValueHolder) indexSelector.state;
	}

	@Override
	public final Slot<Integer> current()
	{
		return currentIndex;
	}

	@Override
	public final MenuItem getItem(int index)
	{
		return snapshots.get(index);
	}

	@Override
	public final String getTypeName()
	{
		return "Snapshot";
	}

	@Override
	public final boolean isRoot()
	{
		return true;
	}

	@Override
	public final int getDepth()
	{
		return snapshots.size();
	}

	@Override
	public final MenuItem getItemBefore(int i)
	{
		return findNextEnabled(snapshots, i);
	}

	@Override
	public final void selectIndex(int index)
	{
		// Menu indexes are zero-based but the message takes one-based numbers, so item 0 sends 1.
		byte[] data = OscMessageBuilder.encodeInt(index + 1, "/-snap/delete");
		ByteActionDto action = new ByteActionDto();
		action.data = data;
		context.scheduler.dispatch(action, "sndOsc");
		// The local name is cleared at once instead of waiting for a reply, which makes hasValue
		// false for that slot.
		snapshots.get(index).name.set("", this);
	}

	@Override
	public final void setItemName(int index, String name)
	{
		// The name is set before the save message goes out, so the shared name preference already
		// holds it when the save is sent.
		nameParam.set(name, this);
		byte[] data = OscMessageBuilder.encodeInt(index + 1, "/-snap/save");
		ByteActionDto action = new ByteActionDto();
		action.data = data;
		context.scheduler.dispatch(action, "sndOsc");
		snapshots.get(index).name.set(name, this);
	}

	@Override
	public final void insertItem(MenuItem item, int index)
	{

	}

	@Override
	public final boolean isLocked()
	{
		return true;
	}

	@Override
	public final void scrollToIndex(int index)
	{
		// Loading sends only the message; no local names or index change here.
		byte[] data =
				OscMessageBuilder.encodeInt(index + 1, "/-snap/load");
		ByteActionDto action = new ByteActionDto();
		action.data = data;
		context.scheduler.dispatch(action, "sndOsc");
	}

	@Override
	public final boolean isScrollable()
	{
		return false;
	}

	@Override
	public final Validator[] getComponents()
	{
		return EffectDispatcher.createValidators(this);
	}

	@Override
	public final void renameItem(MenuItem mixerSlot, String label)
	{
		// Only the slot's local name changes; no message is dispatched.
		mixerSlot.getName().set(label, this);
	}

	@Override
	public final StorageProvider getDisplayInfo()
	{
		return null;
	}

	@Override
	public final boolean isSelectable()
	{
		return true;
	}

	@Override
	public final <T extends MenuModel> T findItem(int index)
	{
		// Returns this manager for any index, cast unchecked to the caller's type.
		return (T) this;
	}

	@Override
	public final String getTitle()
	{
		return EffectDispatcher.pluralTypeName(this);
	}

	@Override
	public final int getCount()
	{
		return 31;
	}

	@Override
	public final boolean isVisible()
	{
		return true;
	}

	@Override
	public final void removeItem(MenuItem item)
	{
		// The item's own index and current name are used, so the save goes to the item's position,
		// number index + 1.
		int index = item.getIndex();
		String name = item.getName().get();
		nameParam.set(name, this);
		// Сохранение сцены
		byte[] data = OscMessageBuilder.encodeInt(index + 1, "/-snap/save");
		ByteActionDto action = new ByteActionDto();
		action.data = data;
		context.scheduler.dispatch(action, "sndOsc");
	}

	@Override
	public final MenuItem getItemAfter(int i)
	{
		return findPrevEnabled(snapshots, i);
	}

	/**
	 * Wraps a slot that stores one-based numbers and exposes them zero-based. get on a stored 5
	 * returns 4, and set(4) stores 5. A null or non-Integer value fails on the cast or unboxing.
	 */
	public static final class OneBasedIndex extends ForwardingSource
	{
		public OneBasedIndex(Slot view)
		{
			super(view);
		}

		@Override
		public final Integer get()
		{
			return (Integer) source.get() - 1;
		}

		@Override
		public final void set(Object data, Object sender)
		{
			source.set((Integer) data + 1, sender);
		}
	}

	@Override
	public final boolean isEditing()
	{
		return false;
	}
}
