/*
 * Shows one input cell per model column and ties the cells' labels to the characters of a string
 * slot. A reorder in the list calls onIntPair, which moves one character of the slot's string and
 * writes the result back. onValueChanged sorts the cells and gives each one the model's label for
 * the character at its position. getRoot stops listening to the slot.
 */
package blob.layout;

import blob.strip5.InputView;
import blob.overlay.Overlay;
import blob.listeners.IntPairListener;
import blob.gainmix.ViewModelWrapper;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.f0.Dimens;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.popup.SortComparator;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.util2.ListUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class TypeaheadPanel extends SimpleActorGroup implements IntPairListener, Callback<String> {
	
	public final ArrayList cells = new ArrayList<>();
	public final StyledArea background;
	public final ReorderableList cellList;
	
	public Slot<String> binding;
	public final ViewModelWrapper model;
	
	public TypeaheadPanel(ActivityNavigator navigator, ViewModelWrapper m) {
		super(navigator);
		this.model = m;
		background = new StyledArea(context);

		cellList = new ReorderableList(navigator, this);

		// Each cell is created with its column index.
		for (int i = 0; i < m.getColumnCount(); i++) {
			InputView cell = new InputView(navigator, "", i);
			cells.add(cell);
		}

		// The list's children are replaced by exactly these cells, in column order.
		cellList.children.clear();
		cellList.children.addAll(cells);
		this.addChild(background);
		this.addChild(cellList);
	}
	
	@Override
	public final Overlay createDrawable() {
		float pad = Dimens.spacing;
		
		// The cell list is padded by Dimens.spacing and split against the background area.
		ArrayList items = new ArrayList();
		items.add(cellList);
		
		ColumnLayout outerColumn = new ColumnLayout(0.0f, 0);
		outerColumn.alignment = 2;
		outerColumn.alignment = 0;

		PaddingLayout base = new PaddingLayout((Overlay)items.get(0));

		base.setPadding(pad);
		base.asLayout();
		outerColumn.add(new SplitLayout(base, background));

		outerColumn.asLayout();

		float width = outerColumn.size.x;

		return outerColumn;
	}

	@Override
	public final void onIntPair(int bound1, int value2) {
		// binding must already be set. The string becomes a list of characters,
		// ListUtils.moveElement moves the entry at the first index to the second, and the list is
		// copied back into an array of the original length. The copy therefore relies on the list
		// still holding one entry per character.
		String value = binding.get();
		ArrayList slots = new ArrayList();
		for(char ch : value.toCharArray()) {
			slots.add(Character.valueOf(ch));
		}
		ListUtils.moveElement(slots, bound1, value2);
		char[] buf = value.toCharArray();
		for(int i=0; i<buf.length; i+=1) {
			buf[i] = (Character) slots.get(i);
		}
		binding.set(new String(buf), this);
	}

	@Override
	public final void onValueChanged(String old, Object source) {
		// The cells are sorted in place before any labels are assigned. Only min(length, cells)
		// cells are updated, so with a 2-character string and 3 cells the third keeps its old
		// text.
		SortComparator comparator = new SortComparator(1);
		ArrayList slots = cells;
		Collections.sort(slots, comparator);
		for (int i = 0, range = Math.min(old.length(), slots.size()); i < range; i++) {
			char ch = old.charAt(i);
			InputView item = (InputView)slots.get(i);
			String message = model.getLabelSuffix(ch);
			item.setText(message);
		}
	}
	
	@Override
	public final void getRoot() {
		// The superclass teardown runs first, and the slot listener is removed only if a slot was
		// set.
		super.getRoot();
		if(binding != null) {
			binding.removeListener(this);
		}
	}
}
