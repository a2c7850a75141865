/*
 * Adapts one numbered, named slot to a menu entry, shown one-based.
 */
package blob.presets10;

import blob.pref.StringValue;
import blob.menu2.MenuItem;
import blob.binding7.Slot;

public final class PresetItem implements MenuItem {

    public int index;
    public StringValue parameter;
    public boolean hasData;

    @Override
    public final int getDisplayNumber() {
        // Display numbers are the index plus one, so slot 0 shows as 1.
        return this.getIndex() + 1;
    }

    @Override
    public final boolean hasValue() {
        return this.hasData;
    }

    @Override
    public final String getDisplayText() {
        return this.toString();
    }

    @Override
    public final String getNumberText() {
        return String.valueOf(this.getDisplayNumber());
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final Slot<String> getName() {
        return this.parameter;
    }

    /**
     * parameter must be set first. Index 0 named "Intro" gives "1: Intro", which getDisplayText
     * also returns.
     */
    @Override
    public final String toString() {
        return this.index + 1 + ": " + this.parameter.value;
    }
}
