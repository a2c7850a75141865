/*
 * Filter that accepts a PresetEntry whose getType(), not getId(), equals the stored id.
 */
package blob.presets7;

import blob.observable.FilteredList;

public final class IdMatcher implements FilteredList.Filter {
    public final int id;

    public IdMatcher(int i) {
        this.id = i;
    }

    @Override
    public final boolean matches(Object obj) {
        PresetEntry it = (PresetEntry) obj;
        return it.getType() == this.id;
    }
}
