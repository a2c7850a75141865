package blob.handlers;

/*
 * Code of another version that the shrinker had merged into ActionHandler and that nothing
 * selects. Every creator of this ActionHandler passes a constant kind (0, 1, 2, 4, 6, 7, 9, 10, 12
 * to 16, 18, 19). No creator passes kind 5 or 8, so cases 5 and 8 of onIntChanged are never
 * reached. None passes a SyncContext.AuthRetryCallback or TablePage.TableHost target, and none
 * hands it in as an EnableListener or a ComparatorProvider, so onEnable and comparatorFor are never
 * called; those interfaces are dropped from its implements list. LibraryPanel, CustomizationView,
 * AuthRetryCallback.factory and TablePage stand in no file. It stays out of the build (README).
 */

import blob.callbacks.CueComparator;
import blob.callbacks.SafesTask;
import blob.customization.CustomizationView;
import blob.library.LibraryPanel;
import blob.sync.actions.SyncContext;
import blob.table.ColumnComparator;
import blob.table.SelectableTable;
import blob.tables.TablePage;
import blob.timing2.BlockingTask;

import java.util.Comparator;

final class ActionHandlerOtherVersions {
    // ActionHandler.onIntChanged(int), switch (this.kind):
    void cases0(int kind) {
        switch (this.kind) {
            case 5: {
                ((LibraryPanel)this.target).reload();
                return;
            }
            case 8: {
                CustomizationView customizationView = (CustomizationView)this.target;
                new BlockingTask(new SafesTask(5, customizationView)).postToMainThread();
                return;
            }
        }
    }

    // methods of interfaces that no creator hands ActionHandler in for:
    @Override
    public void onEnable(boolean bl) {
        SyncContext.AuthRetryCallback authRetryCallback = (SyncContext.AuthRetryCallback)this.target;
        // The factory is disposed only when the flag is false.
        if (bl) return;
        authRetryCallback.factory.dispose();
    }

    @Override
    public Comparator comparatorFor(int n, boolean bl) {
        TablePage.TableHost tableHost = (TablePage.TableHost)this.target;
        // Column 0 has a fixed comparator. Other columns sort through the table, with bl passed as
        // the direction flag.
        if (n == 0) {
            return new CueComparator(4);
        }
        SelectableTable selectableTable = tableHost.table;
        selectableTable.getClass();
        return new ColumnComparator(selectableTable, n, bl);
    }
}
