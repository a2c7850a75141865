package blob.mixer14;

import blob.d5.Holder;
import blob.licensing.ActivationResult;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.util2.ArrayUtils;
import blob.layout4.ColumnLayout;
import blob.observable.ObservableList;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.reactive.ReactiveList;
import blob.binding7.ListListener;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * A vertical list of selectable button items.
 * @param <V> the type of list item
 * @param <A> the type of list cell widget
 */
public class SelectableList<V, A extends SoloButton> extends SimpleActorGroup
	implements IntListener, ListListener<V>, Callback, IntValueListener, CellFactory {

	/** A vertically-scrolling panel */
	public final VerticalScrollPane content = new VerticalScrollPane(context);
	/** Existing list cell buttons */
	public final ArrayList cells = new ArrayList();

	/**
	 * Position of the selected cell in cells, not an item id; -1 means nothing is selected.
	 */
	public int selectedIndex = -1;

	public boolean selectable = true;

	public Slot<Integer> selection;
	public IntListener selectionListener;
	public IntValueListener indexListener;

	/** A map of cell ids to index */
	public final ActivationResult indexMap = new ActivationResult();

	/** A data-model for this list view */
	public ObservableList<V> items;
	/** A factory to create cells */
	public CellFactory<V, A> cellFactory = this;

	/**
	 * While true, the insert, change and remove callbacks do nothing, so the cells are not changed
	 * twice.
	 */
	public boolean suppressUpdates = false;

	public SelectableList(ActivityNavigator context) {
		super(context);
		position.x = Dimens.leftInset;
		position.y = -1f;
		addChild(content);
	}

	/**
	 * Called when a data content being bound
	 */
	@Override
	public final void bindCell(SoloButton cell, Object item, int itemIndex) {
		cell.setText(item.toString());
	}

	@Override
	public final Object createCell(ActivityNavigator context, Object value, int index) {
		return new SoloButton(context, value.toString());
	}

	/**
	 * Updates a list of items with given array
	 */
	public final void setData(Holder<V>[] records) {
		this.indexMap.setRecords(records);

		// Cells are only ever added here, never removed; when there are fewer records than cells,
		// the extra cells keep their old content.
		int countDelta = records.length - cells.size();

		if (countDelta > 0) {
			for (int i = 0; i < countDelta; i++) {
				// New cells are created from the first record only as a placeholder; the loop
				// below rebinds every cell to its own record.
				addItem(records[0].getValue());
			}
		}

		for (int i = 0; i < records.length; i++) {
			cellFactory.bindCell(((A)cells.get(i)), records[i].getValue(), i);
		}
	}

	/**
	 * Scrolls to the index of this cell
	 * @param cellIndex index of the cell
	 */
	public final void focusIndex(int cellIndex) {
		// cellIndex is an id; the map turns it into a position, and unknown ids or positions past
		// the cells do nothing.
		int index = indexMap.indexOfId(cellIndex);

		if (index < 0 || index >= cells.size()) return;

		content.scrollToChild(index);
	}

	/**
	 * Applies cell states
	 * @param cellIndex index of the cell
	 * @param notifySlot whether to notify the selection slot or not
	 */
	public final void setSelectedIndex(int cellIndex, boolean notifySlot) {
		// Selecting the id that is already selected changes nothing and sends no notification.
		int index = indexMap.indexOfId(cellIndex);

		if (this.selectedIndex != index) {
			int count = cells.size();

			if (this.selectedIndex >= 0 && this.selectedIndex < count) {
				final A cell = (A)cells.get(this.selectedIndex);
				cell.applyState(false);
			}
			if (index >= 0 && index < count) {
				final A cell = (A)cells.get(index);
				cell.applyState(true);
				this.selectedIndex = index;
			} else
			if (index == -1) {
				this.selectedIndex = -1;
			}
			// The slot gets the id, with this list as source, so onSelectionChanged ignores the
			// echo.
			if (this.selection != null && notifySlot) {
				this.selection.set(cellIndex, this);
			}
		}
	}

	/**
	 * Scrolls to and selects the cell of the new index
	 * @param gid the new index
	 * @param oldValue the source of the change
	 */
	@Override
	public final void onValueChanged(Object gid, Object oldValue) {
		int newIndex = (Integer)gid;
		// A change that came from this list is ignored, which stops the slot and the list from
		// notifying each other in a loop.
		if (oldValue == this) return;

		focusIndex(newIndex);
		// A change with a null source is applied without notifying the slot back.
		setSelectedIndex(newIndex, oldValue != null);
	}

	/**
	 * Add all given list
	 * @param items
	 */
	public final void addAllItems(ArrayList items) {
		for(Object l : items) {
			addItem((V)l);
		}
	}

	/**
	 * Called when anything inserted into data model
	 * @param newItem
	 * @param list
	 * @param index
	 */
	@Override
	public final boolean onInserted(V newItem, ReactiveList<V> list, int index, int length) {
		if (suppressUpdates) return false;
		addItem(newItem);
		return false;
	}

	public final void addItem(V item) {
		// The index given to the factory is the position the new cell will take.
		A child = cellFactory.createCell(context, item, this.cells.size());
		addCell(child);
	}

	/**
	 * Set the data model
	 * @param list
	 */
	public final void setItems(ObservableList<V> list) {
		if (this.items != null) {
			this.items.removeListener(this);
			clear();
		}
		this.items = list;
		// Callbacks are suppressed while the current items are copied in, so the copy and the
		// listener do not both add cells.
		this.suppressUpdates = true;
		this.items.addListener(this);

		for(int i = 0; i < this.items.size(); i++) {
			final V value = this.items.get(i);
			addItem(value);
		}

		this.suppressUpdates = false;
	}

	@Override
	public final void onReplaced(V oldValue, V newValue, ReactiveList<V> list, int index) {
		if (this.suppressUpdates) return;

		// Only the single item at index is rebound.
		int endIndex = index + 1;

		for(int i = index; i < endIndex; i++) {
			if (index >= this.cells.size()) return;

			final V value = list.get(i);
			final A child = (A)this.cells.get(i);

			this.cellFactory.bindCell(child, value, i);
		}
	}

	@Override
	public final void onRemoving(ObservableList list, int startIndex, int length) {

	}

	@Override
	public final void onRemoved(V items, ReactiveList<V> list, int index, int count) {
		if (this.suppressUpdates) return;

		// Removal runs from the last index down, so positions still to be removed do not shift.
		for(int i = count + index - 1; i >= index; i--) {
			if (i >= cells.size()) continue;

			// A selection after the removed cell moves down by one to stay on the same cell.
			if (this.selectedIndex > i) {
				this.selectedIndex -= 1;
			} else if (this.selectedIndex == i) {
				this.selectedIndex = -1;
			}

			final A cell = (A)cells.get(i);
			if (this.indexMap.records != null) {
				// The id map drops the same position, so ids stay matched to cells.
				this.indexMap.setRecords((Holder[]) ArrayUtils.removeAt(i, (Object[]) this.indexMap.records));
			}

			cells.remove(i);
			this.content.removeChild(cell);

			// Update indices
			for(int j = 0; j < cells.size(); j++) {
				A l = (A)cells.get(j);
				l.index = j;
			}

			// Layout is only redone once the list has real bounds.
			if (this.boundsWidth > 0 && this.boundsHeight > 0) updateLayout();
		}
	}

	/**
	 * Clear all cells
	 */
	public final void clear() {
		this.cells.clear();
		this.content.clearChildren();
		this.selectedIndex = -1;
	}

	/**
	 * Arrange the rectangles
	 */
	@Override
	public final void updateLayout() {
		ColumnLayout cl = new ColumnLayout(Dimens.gap, 0);
		cl.alignment = 1;
		for(Object b : cells)
			cl.addChild((Widget)b);

		cl.asLayout();
		// Height is unlimited so the column can grow past the view; the scroll pane clips it to
		// the bounds below.
		cl.setBounds(this.boundsX, this.boundsY,
			this.boundsWidth, Float.MAX_VALUE);

		this.content.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);

		// Scrolls so the selected cell stays visible after a relayout.
		if (this.selectedIndex >= 0 && this.selectedIndex < cells.size()) content.scrollToChild(this.selectedIndex);
	}

	public final void addCell(A child) {
		child.index = cells.size();
		// Taps on the cell come back to onSelect.
		child.inputListener = this;

		// Cells only report index changes when a listener is set; setIndexListener wires existing
		// cells later.
		if (this.indexListener != null) child.setTargetListener(this);
		this.cells.add(child);
		this.content.addChild(child);

		if (this.boundsWidth > 0 && this.boundsHeight > 0) updateLayout();
	}

	/**
	 * Set listener for index changes
	 */
	public final void setIndexListener(IntValueListener listener) {
		this.indexListener = listener;
		for(Object c : cells) {
			((A)c).setTargetListener(this);
		}
	}

	/**
	 * Set slot for selection
	 */
	public final void setSelection(Slot<Integer> slot) {
		this.selection = slot;
		if (slot == null) return;
		slot.addListener(this);
		focusIndex(slot.get());
		// The slot's starting value is applied without notifying the slot back.
		setSelectedIndex(slot.get(), false);
	}

	@Override
	public final void onIntChanged(int cellIndex) {
		// Cells report their position; listeners and the slot get the mapped id.
		int index = indexMap.idAt(cellIndex);
		if (this.selectable) {
			setSelectedIndex(index, true);
		}

		// The listener is called even when selectable is false.
		if (this.selectionListener != null) {
			this.selectionListener.onIntChanged(index);
		}
	}

	@Override
	public final void onIntValue(int newIndex) {
		int index = indexMap.idAt(newIndex);
		if (this.indexListener != null) this.indexListener.onIntValue(index);
	}

	@Override
	public final Overlay createDrawable() {
		return null;
	}

	@Override
	public final void getRoot() {
		// Detaches from the slot and the data model so they stop calling into this list, then
		// passes the call on to each cell.
		if (this.selection != null)
			this.selection.removeListener(this);
		if (this.items != null)
			this.items.removeListener(this);

		for(Object w : cells)
			((Widget)w).getRoot();
	}

	@Override
	public final void disposeAll() {
		// Cells are disposed before the group.
		for(Object w : cells)
			((Widget)w).disposeAll();
		super.disposeAll();
	}
}
