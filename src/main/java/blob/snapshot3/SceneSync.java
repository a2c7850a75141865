/*
 * Keeps an observable list of menu items in step with incoming data. updateItems writes names from
 * a value array into the list from an offset, and createItem builds one item. applyParameterInfo
 * rebuilds the list from a parameter's enum pairs, renaming existing items in place, appending new
 * ones and trimming the rest.
 */
package blob.snapshot3;

import blob.value.TypedValue;
import blob.devson.DevsonValue;
import blob.menu2.MenuItem;
import blob.menu2.SimpleMenuItem;
import blob.fields.ParamInfo;
import blob.observable.ObservableList;
import blob.counter.BaseCounter;
import blob.e4.Pair2;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class SceneSync extends BaseCounter {

    public SceneSync(byte size, int valueSize) {
        super(size, valueSize);
    }

    @Override
    public final void updateItems(DevsonValue data, int offset) {
        // For example, offset 4 with three names on a 5-item list replaces item 4 and appends
        // items 5 and 6. New items go on the end, so an offset beyond the current size gives ids
        // that differ from positions.
        for (int i = 0; i < data.values.size(); i++) {
            String name = data.getString(i, "");
            MenuItem item = new SimpleMenuItem(i + offset, ValueHolder.createString(name));
            if (i + offset >= ((ObservableList) items).size()) {
                ((ObservableList) items).add(item);
            } else {
                ((ObservableList) items).set(i + offset, item);
            }
        }
    }

    @Override
    public final Object createItem(DevsonValue data, int index, int id) {
        String name = data.getString(index, "");
        return new SimpleMenuItem(id, ValueHolder.createString(name));
    }

    @Override
    public final void applyParameterInfo(TypedValue parameterInfo) {
        ParamInfo paramInfo = (ParamInfo) parameterInfo.value;
        ArrayList<Pair2<String, String>> enums = paramInfo.enums;
        for (int i = 0; i < enums.size(); i++) {
            Pair2<String, String> p = enums.get(i);
            String first = p.first;
            String name = p.second;
            // For example, the pair ("3", "Intro") gives the name "Intro (3)".
            String itemName = name + " (" + first + ")";
            if (i >= ((ObservableList) items).size()) {
                // Appended items take their enum position as id. Existing items keep their id and
                // only have their name set.
                MenuItem newItem = new SimpleMenuItem(i, ValueHolder.createString(itemName));
                ((ObservableList) items).add(newItem);
            } else {
                ((MenuItem) ((ObservableList) items).get(i)).getName().set(itemName, null);
            }
        }
        // Drop items left over from a longer previous list
        int trimIndex = ((ObservableList) items).size() - enums.size();
        // For example, 10 items and 7 enums give trimIndex 3, and the last three items are
        // removed. An empty enum list empties the list.
        if (trimIndex > 0) {
            for (int i = 0; i < trimIndex; i++) {
                int index2 = ((ObservableList) items).size() - 1;
                ((ObservableList<?>) items).remove(index2);
            }
        }
    }
}
