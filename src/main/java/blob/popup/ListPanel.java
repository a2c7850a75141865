/*
 * A two-column picker: the left list shows each group's key, and choosing one refills the right
 * list with that group's item names, sorted ignoring case. Picking a name looks up the item at the
 * same index in the selected group and hands it to filter. The panel closes only if filter accepts
 * the item.
 */
package blob.popup;

import blob.binding7.Callback;
import blob.listeners.IntListener;
import blob.layout4.ExpandLayout;
import blob.mixer14.StringList;
import blob.e4.KeyedGroup;
import blob.e4.Named;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ListPanel<T extends Named> extends PopupMenu implements Callback, IntListener {

    public final ArrayList groups;

    public final StringList leftList, nameList;

    public final ValueHolder selectedIndex = new ValueHolder(0);

    public final ItemFilter<T> filter;

    public ListPanel(ActivityNavigator context, ArrayList groups, ItemFilter itemFilter) {
        super(context);
        leftList = new StringList(context);
        nameList = new StringList(context);
        filter = itemFilter;
        addChild(leftList);
        addChild(nameList);
        nameList.selectionListener = this;
        leftList.setSelection(selectedIndex);
        selectedIndex.addListener(this);
        this.groups = groups;

        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            KeyedGroup c = (KeyedGroup)it.next();
            leftList.addItem(c.key);
        }

        // The listener was added above before this transfer, so the transfer fills the name list
        // for the first group straight away.
        selectedIndex.transfer(0, this, selectedIndex);
    }

    @Override
    public final void onValueChanged(Object newValue, Object source) {
        KeyedGroup group = (KeyedGroup)groups.get((Integer)newValue);

        StringList list = nameList;
        // Cleared first so that names from the previously chosen group don't remain.
        list.clear();

        // Sorting the group's own list in place keeps each row position equal to its index in
        // group.items, which onIntChanged relies on.
        Collections.sort(group.items, new SortComparator(0));

        for (Iterator it = group.items.iterator(); it.hasNext(); ) {
            Named name = (Named)it.next();
            list.addItem(name.getName());
        }
    }

    public interface ItemFilter<T extends Named> {
        boolean acceptItem(Named item); 
    }

    @Override
    public final void onIntChanged(int which) {
        int k = (Integer)selectedIndex.value;

        KeyedGroup c = (KeyedGroup)groups.get(k);

        // which is the row in the name list, and selectedIndex is the row in the group list.
        T item = (T)c.items.get(which);

        if(filter.acceptItem(item)) dismiss();
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {

        ExpandLayout layout = new ExpandLayout(Dimens.padding, 2);
        layout.alignment = 1;

        layout.addChild(leftList);
        layout.addChild(nameList);

        layout.asLayout();

        layout.setBounds(x, y, width, height);
    }
}
