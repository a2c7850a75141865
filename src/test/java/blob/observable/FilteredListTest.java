package blob.observable;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

public class FilteredListTest {
    /** A tracking filtered list empties with its source, so a refresh adds no duplicates. */
    @Test
    public void clearingTheSourceEmptiesTheFilteredList() {
        ObservableList<String> source = new ObservableList<>();
        source.add("Kick");
        source.add("Snare");
        FilteredList<String> filtered = new FilteredList<>(source, name -> true);
        filtered.addListener(new FilteredList<>(filtered, name -> true));
        source.clear();
        source.add("Bass");
        assertEquals(List.of("Bass"), filtered);
    }
}
