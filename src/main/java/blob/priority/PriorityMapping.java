/*
 * Maps the three Priority constants listed in it to the ints 0, 1 and 2 in both directions, using
 * a HashMap one way and a SparseArray the other. Both tables are filled once, when the class
 * loads, and the reverse table is derived from the forward one.
 */
package blob.priority;

import android.util.SparseArray;

import blob.channel.ParamFactory;
import blob.handlers.DataFactory;
import blob.adapter2.EqBandAdapter;
import blob.model.Priority;

import java.util.HashMap;

public final class PriorityMapping {
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<Priority, Integer>();
    public static final SparseArray<Priority> priorityByValue = new SparseArray<Priority>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // HashMap key order is unspecified, but SparseArray.append also stores keys that arrive
        // out of order, so the reverse table still ends up holding all three entries.
        for (Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }


    public static int priorityToValue(Priority priority) {
        Integer value = valueByPriority.get(priority);
        if (value != null) {
            return value;
        }
        // Any Priority outside the three mapped constants lands here, and the 0 below is returned
        // only if this call returns.
        EqBandAdapter.throwIllegalState(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority valueToPriority(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        // An int with no mapping, such as 3, reaches here, and null is returned only if this call
        // returns.
        ParamFactory.fail(DataFactory.concatWithNumber(value, "Unknown Priority for value "));
        return null;
    }
}
