/*
 * Table row whose setValues depends on mode. Mode 0 stores the value and binds slot i to child i
 * for every slot, casting each child to TextLabel, so the row needs at least as many children as
 * slots, all labels. Any other mode defers to the parent.
 */
package blob.rows;

import blob.screen.ActivityNavigator;
import blob.table.TableRow;
import blob.textlabel.TextLabel;
import blob.binding7.Slot;

public class ModePage extends TableRow {
    public final int mode;

    public ModePage(ActivityNavigator context, int columnCount, int i) {
        super(context, columnCount);
        this.mode = i;
    }

    @Override
    public void setValues(Slot[] slotArr, Object obj) {
        switch (this.mode) {
            case 0:
                this.value = obj;
                for (int i = 0; i < slotArr.length; i++) {
                    ((TextLabel) this.children.get(i)).setTextSource(slotArr[i]);
                }
                return;
            default:
                super.setValues(slotArr, obj);
                return;
        }
    }
}
