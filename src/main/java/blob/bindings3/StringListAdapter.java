/*
 * Fills its item list with the display strings of a parameter's enum entries, taken from the
 * second element of each pair, and converts indexed values to strings.
 */
package blob.bindings3;

import blob.counter.BaseCounter;
import blob.devson.DevsonValue;
import blob.e4.Pair2;
import blob.fields.ParamInfo;
import blob.observable.ObservableList;
import blob.value.TypedValue;

import java.util.ArrayList;

public final class StringListAdapter extends BaseCounter {
    @Override
    public void populate(TypedValue data) {
        ParamInfo v = (ParamInfo) data.value;
        ((ObservableList) items).clear();
        ArrayList enums = v.enums;
        for (Object value : enums)
            ((ObservableList) items).add((String) ((Pair2) value).second);
    }

    @Override
    public Object convert(DevsonValue data, int i, int flags) {
        return data.getString(i, "");
    }

    public StringListAdapter(byte b, int i) {
        super(b, i);
    }
}
