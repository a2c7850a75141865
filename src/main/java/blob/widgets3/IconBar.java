package blob.widgets3;

import blob.param.curve.SteppedCurve;
import blob.mixer6.MixerModel;
import blob.mixer6.SignalList;

import java.util.ArrayList;

public class IconBar extends SteppedCurve {

    @Override
    public float toLinear(float value) {
        return normalize(value);
    }

    @Override
    public float fromLinear(float value) {
        return denormalize(value);
    }

    @Override
    public final String getUnit() {
        return "Icon";
    }

    public IconBar(MixerModel model) {
        // Positions run from 0 to total entries minus one in steps of 1, so 5 entries give 0..4.
        // With no entries the upper bound is -1.
        super(0f, countIcons(model) - 1f, 1f, 0, "");
    }

    // Total number of entries over all routing groups
    private static int countIcons(MixerModel model) {
        ArrayList groups = model.routing.items;
        int size = groups.size();
        int total = 0;
        int i = 0;
        while (i < size) {
            Object group = groups.get(i);
            i++;
            // Every element of groups is cast to SignalListEntry; any other element type throws
            // ClassCastException.
            total += ((SignalList.SignalListEntry) group).entries.size();
        }
        return total;
    }

}
