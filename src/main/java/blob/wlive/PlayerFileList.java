/*
 * Keeps an observable list of player files, each an IPlayerFile.Static made from one string. The
 * list is filled either from a DevsonValue's values at an offset or from a parameter's enum names.
 * The DevsonValue path only appends or overwrites, while the enum path also trims the list to the
 * enum count.
 */
package blob.wlive;

import blob.counter.BaseCounter;
import blob.devson.DevsonValue;
import blob.observable.ObservableList;
import blob.e4.Pair2;
import blob.fields.ParamInfo;
import blob.value.TypedValue;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class PlayerFileList extends BaseCounter {

    public PlayerFileList(byte wrapperTag, int batchSize) {
        super(wrapperTag, batchSize);
    }

    @Override
    public final Object createItem(DevsonValue root, int dataIndex, int resultIndex) {
        IPlayerFile file = new IPlayerFile.Static(
                root.getString(dataIndex, ""));
        return file;
    }

    @Override
    public final void applyValues(DevsonValue root, int baseIndex) {
        // Entries past the incoming range stay untouched. An index equal to the size appends to
        // the end, so writes must arrive without gaps to land at their own index.
        for (int i = 0; i < root.values.size(); i++) {
            String string = root.getString(i, "");
            int index = i + baseIndex;
            IPlayerFile file = new IPlayerFile.Static(string);

            if (index >= ((ObservableList) this.items).size()) {
                ((ObservableList) this.items).add(file);
            } else {
                ((ObservableList) this.items).set(index, file);
            }
        }
    }

    @Override
    public final void applyTypedValue(TypedValue value) {
        ParamInfo paramInfo = (ParamInfo) value.value;
        // A null value leaves the list as it is.
        if (paramInfo != null) {
            ArrayList<Pair2> enums = paramInfo.enums;
            for (int i = 0; i < enums.size(); i++) {
                String name = (String) enums.get(i).second;
                if (i >= ((ObservableList) this.items).size()) {
                    ((ObservableList) this.items).add(new IPlayerFile.Static(name));
                } else {
                    ((ObservableList) this.items).set(i, new IPlayerFile.Static(name));
                }
            }
            // Example: with 5 items and 3 enum names, indices 0 to 2 are overwritten, diff is 2
            // and the last two items are removed, leaving 3.
            int diff = ((ObservableList) this.items).size() - enums.size();
            if (diff > 0) {
                int size = diff;
                for (int i2 = 0; i2 < size; i2++) {
                    ((ObservableList) this.items).remove(((ObservableList) this.items).size() - 1);
                }
            }
        }
    }
}
