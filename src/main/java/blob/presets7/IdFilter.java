/*
 * Live view of a preset list that keeps only the entries whose type equals the given id.
 */
package blob.presets7;

import blob.observable.FilteredList;
import blob.observable.ObservableList;

public final class IdFilter extends FilteredList<PresetEntry> {
    public IdFilter(ObservableList<PresetEntry> observableList, int id) {
        super(observableList, new IdMatcher(id));
    }
}
