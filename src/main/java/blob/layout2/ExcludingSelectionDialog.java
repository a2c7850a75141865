/*
 * A table row of theme actions that hides its primary action for any theme found in a given
 * exclusion list; ThemeChooser passes it the extra themes given to refreshThemes.
 */
package blob.layout2;

import blob.rows.ActionGroupPage;
import blob.binding7.Slot;
import blob.listing.Item;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;

import java.util.List;

public final class ExcludingSelectionDialog extends ActionGroupPage {
    public final List excludedThemes;

    public ExcludingSelectionDialog(ActivityNavigator context, int slot, ColumnSpec[] actions, MenuEntry[] list, List themes) {
        super(context, slot, actions, list);
        excludedThemes = themes;
    }

    @Override
    public final void setValues(Slot[] items, Object viewHolder) {
        Item actionGroup = (Item) viewHolder;
        super.setValues(items, actionGroup);
        // For example, a row whose theme is in excludedThemes gets setPrimaryVisible(false), and
        // every other row gets true.
        boolean set = !excludedThemes.contains(actionGroup.value);
        group.setPrimaryVisible(set);
    }
}
