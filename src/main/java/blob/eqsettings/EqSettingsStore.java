package blob.eqsettings;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.DevsonValue;
import blob.devson.Populator;
import blob.session6.StackEntry;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.ui.activities.ActivityStack;

/**
 * The saved activity stacks of a mix service, as lists of StackEntry: entries are the stacks
 * kept while offline and replayed when the session is idle again, savedEntries the stacks that
 * fill empty ones once online. The launcher keeps both across recreation as "p" and "r".
 */
public final class EqSettingsStore {
    public final List entries = new ArrayList();
    public final List savedEntries = new ArrayList();

    /**
     * Each entry becomes an object holding its stack's fields and its label under "l".
     */
    public static DevsonValue writeItems(ArrayList items) throws DevsonException {
        DevsonValue values = new DevsonValue();
        for (Object item : items) {
            StackEntry entry = (StackEntry) item;
            if (entry.label == null) {
                throw new DevsonException("Stack entry without label");
            }
            DevsonObject stack = DevsonSerializer.serialize(entry.stack, false);
            stack.putString("l", entry.label);
            values.addValue(stack);
        }
        return values;
    }

    /**
     * Replaces the list's content with the entries written by writeItems; null values clear it.
     */
    public static void restore(DevsonValue values, ArrayList list, AndroidMeterView context) throws DevsonException {
        list.clear();
        if (values == null) {
            return;
        }
        for (Object value : values.values) {
            DevsonObject object = (DevsonObject) value;
            ActivityStack stack = new ActivityStack(context);
            Populator.populate(object, stack, true);
            list.add(new StackEntry(object.getString("l", ""), stack));
        }
    }
}
